/*
 * Wraps four MyBatis statements in the Xdic namespace, opening a new session from the shared
 * factory for each call and closing it in finally. The two inserts commit before closing, so each
 * record is stored on its own; the two selects return the mapped list without committing.
 */
package kr.meltedex.xdic2db.xdic;

import java.util.List;

import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class XdicDAO {
  private static final Logger logger = LogManager.getLogger(XdicDAO.class);

  private SqlSessionFactory sqlSessionFactory = null;

  /**
   * The factory must be non-null, since every method calls openSession on it.
   */
  public XdicDAO(SqlSessionFactory sqlSessionFactory) {
    this.sqlSessionFactory = sqlSessionFactory;
  }

  public void insertXdic(XdicVo xdicVo) {
    SqlSession session = sqlSessionFactory.openSession();
    try {
      session.insert("Xdic.putXdic", xdicVo);
      session.commit();
    } finally {
      session.close();
    }
  }

  public void insertTag(TagVo tagVo) {
    SqlSession session = sqlSessionFactory.openSession();
    try {
      session.insert("Xdic.putTag", tagVo);
      session.commit();
    } finally {
      session.close();
    }
  }

  public List<XdicVo> selectXdic(XdicVo xdicVo) {
    List<XdicVo> list;
    SqlSession session = sqlSessionFactory.openSession();

    try {
      // The list is taken before close, so the caller gets the rows after the session has ended.
      list = session.selectList("Xdic.retrieveXdic", xdicVo);
    } finally {
      session.close();
    }

    return list;
  }

  public List<TagVo> selectTag(TagVo tagVo) {
    List<TagVo> list;
    SqlSession session = sqlSessionFactory.openSession();

    try {
      list = session.selectList("Xdic.retrieveTag", tagVo);
    } finally {
      session.close();
    }

    return list;
  }
}
