/*
 * Holds one SqlSessionFactory for the whole JVM, built when the class is first initialized, so
 * every caller of getSqlSessionFactory shares the same factory.
 */
package kr.meltedex.xdic2db.mybatis;

import java.io.IOException;

import org.apache.ibatis.io.Resources;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;

/**
 * Builds the SqlSessionFactory once from mybatis-config.xml on the classpath.
 */
public class MyBatisConnectionFactory {
  private static SqlSessionFactory sqlSessionFactory;

  static {
    try {
      // A missing or unreadable config becomes ExceptionInInitializerError, so the class fails to
      // load and any later use of it fails too.
      sqlSessionFactory = new SqlSessionFactoryBuilder().build(Resources.getResourceAsStream("mybatis-config.xml"));
    } catch (IOException e) {
      throw new ExceptionInInitializerError(e);
    }
  }

  public static SqlSessionFactory getSqlSessionFactory() {
    return sqlSessionFactory;
  }
}
