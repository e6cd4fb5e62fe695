/*
 * Carries one tag name; the test fills it from TAGS and reads names back through getName.
 */
package kr.meltedex.xdic2db.xdic;

/**
 * One tag of the dictionary; a null name is not used as a condition by retrieveTag.
 */
public class TagVo {
  private String name;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }
}
