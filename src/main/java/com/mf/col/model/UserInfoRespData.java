/*
 * Gson model of a user-info response. Each field is bound to the JSON key named in its annotation,
 * and each getter and setter simply reads or writes that one field. Times stay as strings and are
 * not parsed here. Numeric fields use Long rather than long, so a key missing from the response
 * reads back as null instead of 0, and callers must check for that before unboxing.
 */
package com.mf.col.model;

import com.google.gson.annotations.SerializedName;

public class UserInfoRespData {

  /**
   * Kept as the raw string from the response; callers do any date parsing themselves.
   */
  @SerializedName("activateTime")
  private String mActivateTime;

  /**
   * Also a raw string, like the activation time, with no format checks here.
   */
  @SerializedName("addTime")
  private String mAddTime;

  @SerializedName("bankAccounts")
  private String mBankAccounts;

  /**
   * Boxed Long, so getBankAreaID returns null when the response omits this key.
   */
  @SerializedName("bankAreaID")
  private Long mBankAreaID;

  /**
   * Boxed like the other numeric fields; auto-unboxing a missing value to long throws a
   * NullPointerException.
   */
  @SerializedName("benefitULT")
  private Long mBenefitULT;

  @SerializedName("chatAccounts")
  private String mChatAccounts;

  @SerializedName("commendPassportName")
  private String mCommendPassportName;

  @SerializedName("headImgUrl")
  private String mHeadImgUrl;

  @SerializedName("mobile")
  private String mMobile;

  @SerializedName("nickname")
  private String mNickname;

  @SerializedName("passportName")
  private String mPassportName;

  @SerializedName("projectName")
  private String mProjectName;

  @SerializedName("realName")
  private String mRealName;

  /**
   * This field and mSexValue come from two separate keys, and the class does not keep them in
   * step.
   */
  @SerializedName("sex")
  private String mSex;

  @SerializedName("sexValue")
  private String mSexValue;

  @SerializedName("siteURL")
  private String mSiteURL;

  /**
   * Null when absent; numeric comparisons on the level need a null check first.
   */
  @SerializedName("userLevel")
  private Long mUserLevel;

  @SerializedName("userStateText")
  private String mUserStateText;

  /**
   * Boxed Long read from "userType"; a switch or comparison on it must handle null.
   */
  @SerializedName("userType")
  private Long mUserType;

  /**
   * Accessors below only pass values through: no copying, trimming or validation takes place, so a
   * setter writes exactly what it is given.
   */
  public String getActivateTime() {
    return mActivateTime;
  }

  public void setActivateTime(String mActivateTime) {
    this.mActivateTime = mActivateTime;
  }

  public String getAddTime() {
    return mAddTime;
  }

  public void setAddTime(String mAddTime) {
    this.mAddTime = mAddTime;
  }

  public String getBankAccounts() {
    return mBankAccounts;
  }

  public void setBankAccounts(String mBankAccounts) {
    this.mBankAccounts = mBankAccounts;
  }

  public Long getBankAreaID() {
    return mBankAreaID;
  }

  public void setBankAreaID(Long mBankAreaID) {
    this.mBankAreaID = mBankAreaID;
  }

  public Long getBenefitULT() {
    return mBenefitULT;
  }

  public void setBenefitULT(Long mBenefitULT) {
    this.mBenefitULT = mBenefitULT;
  }

  public String getChatAccounts() {
    return mChatAccounts;
  }

  public void setChatAccounts(String mChatAccounts) {
    this.mChatAccounts = mChatAccounts;
  }

  public String getCommendPassportName() {
    return mCommendPassportName;
  }

  public void setCommendPassportName(String mCommendPassportName) {
    this.mCommendPassportName = mCommendPassportName;
  }

  public String getHeadImgUrl() {
    return mHeadImgUrl;
  }

  public void setHeadImgUrl(String mHeadImgUrl) {
    this.mHeadImgUrl = mHeadImgUrl;
  }

  public String getMobile() {
    return mMobile;
  }

  public void setMobile(String mMobile) {
    this.mMobile = mMobile;
  }

  public String getNickname() {
    return mNickname;
  }

  public void setNickname(String mNickname) {
    this.mNickname = mNickname;
  }

  public String getPassportName() {
    return mPassportName;
  }

  public void setPassportName(String mPassportName) {
    this.mPassportName = mPassportName;
  }

  public String getProjectName() {
    return mProjectName;
  }

  public void setProjectName(String mProjectName) {
    this.mProjectName = mProjectName;
  }

  public String getRealName() {
    return mRealName;
  }

  public void setRealName(String mRealName) {
    this.mRealName = mRealName;
  }

  public String getSex() {
    return mSex;
  }

  public void setSex(String mSex) {
    this.mSex = mSex;
  }

  public String getSexValue() {
    return mSexValue;
  }

  public void setSexValue(String mSexValue) {
    this.mSexValue = mSexValue;
  }

  public String getSiteURL() {
    return mSiteURL;
  }

  public void setSiteURL(String mSiteURL) {
    this.mSiteURL = mSiteURL;
  }

  public Long getUserLevel() {
    return mUserLevel;
  }

  public void setUserLevel(Long mUserLevel) {
    this.mUserLevel = mUserLevel;
  }

  public String getUserStateText() {
    return mUserStateText;
  }

  public void setUserStateText(String mUserStateText) {
    this.mUserStateText = mUserStateText;
  }

  public Long getUserType() {
    return mUserType;
  }

  public void setUserType(Long mUserType) {
    this.mUserType = mUserType;
  }
}
