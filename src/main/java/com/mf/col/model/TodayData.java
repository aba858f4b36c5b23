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
   * Result is cached: setChartsVos does not clear searched, so a list set after the first get is
   * not rescanned.
   */
  private void calMinMaxVoValue() {
    // mMax restarts at 0 and mMin is never reset from 0, so max is at least 0 and min at most 0.
    // For y values 5, 3, 8: max 8, min 0.
    mMax = 0;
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
