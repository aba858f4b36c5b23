package com.mf.col.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TodayData {

  @SerializedName("chartsVos")
  private List<ChartsVo> mChartsVos;

  private long mMax;

  private long mMin;

  boolean searched = false;

  public List<ChartsVo> getChartsVos() {
    return mChartsVos;
  }

  /**
   * Result is cached until setChartsVos sets a new list.
   */
  private void calMinMaxVoValue() {
    // mMax restarts at 0 and mMin at the first y value, so max is at least 0 and min is the
    // smallest value. For y values 5, 3, 8: max 8, min 3.
    mMax = 0;
    mMin = mChartsVos != null && !mChartsVos.isEmpty() ? mChartsVos.get(0).getY() : 0;
    if (mChartsVos != null) {
      for (ChartsVo chartsVo : mChartsVos) {
        // getY() is unboxed, so an entry with a null y throws here.
        mMax = Math.max(mMax, chartsVo.getY());
        mMin = Math.min(mMin, chartsVo.getY());
      }
    }
    searched = true;
  }

  public long getMaxVoValue() {
    if (!searched) {
      calMinMaxVoValue();
    }
    return mMax;
  }

  public long getMinVoValue() {
    if (!searched) {
      calMinMaxVoValue();
    }
    return mMin;
  }

  public void setChartsVos(List<ChartsVo> mChartsVos) {
    this.mChartsVos = mChartsVos;
    searched = false;
  }

  public Double getDistance() {
    return mDistance;
  }

  public void setDistance(Double mDistance) {
    this.mDistance = mDistance;
  }

  public Long getStep() {
    return mStep;
  }

  public void setStep(Long mStep) {
    this.mStep = mStep;
  }

  @SerializedName("distance")
  private Double mDistance;

  @SerializedName("step")
  private Long mStep;
}
