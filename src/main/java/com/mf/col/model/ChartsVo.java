/*
 * Gson data holder for one chart point: a name plus up to three Long values, read from the JSON
 * keys "name", "y", "y2" and "3"; any absent key leaves its field null.
 */
package com.mf.col.model;

import com.google.gson.annotations.SerializedName;

public class ChartsVo {

  @SerializedName("name")
  private String mName;

  @SerializedName("y")
  private Long mY;

  @SerializedName("y2")
  private Long y2;

  /**
   * Gson fills this field from the JSON key "3", not "y3", so the incoming payload must use that
   * key.
   */
  @SerializedName("3")
  private Long y3;

  public Long getY2() {
    return y2;
  }

  public void setY2(Long y2) {
    this.y2 = y2;
  }

  public Long getY3() {
    return y3;
  }

  public void setY3(Long y3) {
    this.y3 = y3;
  }

  public String getName() {
    return mName;
  }

  public void setName(String mName) {
    this.mName = mName;
  }

  public Long getY() {
    return mY;
  }

  public void setY(Long mY) {
    this.mY = mY;
  }

}
