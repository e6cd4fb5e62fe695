/*
 * Mutable bean for the five string attributes of one term. The test builds it with term() and
 * flattens it back with terms(), reading and writing the fields in declaration order, which is
 * also the order of ATTRIBUTES and of the '|' fields in TERMS.
 */
package kr.meltedex.xdic2db.xdic;

/**
 * One term of the dictionary; a field left null is not used as a condition by retrieveXdic.
 */
public class XdicVo {
  private String name;
  private String description;
  private String physicalName;
  private String physicalDescription;
  /**
   * Plain text: the test stores a value from TAGS here, but nothing in this class ties it to a
   * stored tag.
   */
  private String tag;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getPhysicalName() {
    return physicalName;
  }

  public void setPhysicalName(String physicalName) {
    this.physicalName = physicalName;
  }

  public String getPhysicalDescription() {
    return physicalDescription;
  }

  public void setPhysicalDescription(String physicalDescription) {
    this.physicalDescription = physicalDescription;
  }

  public String getTag() {
    return tag;
  }

  public void setTag(String tag) {
    this.tag = tag;
  }
}
