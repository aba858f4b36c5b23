/*
 * Holds a task record that Gson decodes from JSON, binding each field to the key in its
 * @SerializedName annotation and exposing plain getters and setters with no checks or conversions.
 * It reads the same JSON keys as ClubMiniVoList except repairStep, which it does not declare, so
 * Gson skips that key when parsing into this class. Three keys differ in type: addTimeDate is an
 * untyped Object, and signinDay and signinMaxDay are boxed Long, so they are null instead of 0
 * when absent. No toString is defined, so printing an instance shows only the default class name
 * and hash code.
 */
package com.mf.protocol.task;

import com.google.gson.annotations.SerializedName;

public class ExchangeTask {
    /**
     * Boxed Long like most fields here, so a missing key leaves null, and unboxing that null
     * throws NullPointerException.
     */
    @SerializedName("activeIntegral")
    private Long mActiveIntegral;
    @SerializedName("addTime")
    private String mAddTime;
    /**
     * Declared as Object, so Gson chooses the Java type from the JSON token: a string becomes a
     * String, a number a Double, a JSON object a map and an array a list. Callers must check the
     * runtime type before casting.
     */
    @SerializedName("addTimeDate")
    private Object mAddTimeDate;
    @SerializedName("autoID")
    private Long mAutoID;
    /**
     * Double, so fractional amounts parse here. The Long money fields such as drawMoney and
     * needMoney reject 2.5 and accept 2.0 only because its value has no fraction.
     */
    @SerializedName("bonusMoney")
    private Double mBonusMoney;
    @SerializedName("bonusMoneyTotal")
    private Double mBonusMoneyTotal;
    @SerializedName("charitableMoney")
    private Long mCharitableMoney;
    @SerializedName("completePeriod")
    private Long mCompletePeriod;
    @SerializedName("currentPicNum")
    private Long mCurrentPicNum;
    @SerializedName("currentSleepNum")
    private Long mCurrentSleepNum;
    @SerializedName("currentStepNum")
    private Long mCurrentStepNum;
    @SerializedName("currentStepTotal")
    private Long mCurrentStepTotal;
    @SerializedName("drawMoney")
    private Long mDrawMoney;
    @SerializedName("endTime")
    private String mEndTime;
    @SerializedName("icon")
    private String mIcon;
    /**
     * Numeric flag stored as Long, so a JSON boolean in this key fails to parse.
     */
    @SerializedName("isDeduct")
    private Long mIsDeduct;
    @SerializedName("missionCode")
    private String mMissionCode;
    @SerializedName("missionID")
    private Long mMissionID;
    @SerializedName("missionName")
    private String mMissionName;
    @SerializedName("missionStepTotal")
    private Long mMissionStepTotal;
    @SerializedName("needLevel")
    private Long mNeedLevel;
    @SerializedName("needMoney")
    private Long mNeedMoney;
    @SerializedName("period")
    private Long mPeriod;
    @SerializedName("picNum")
    private Long mPicNum;
    /**
     * Boxed Long here, whereas ClubMiniVoList uses int for the same key, so code that copies
     * values between the two must handle null before unboxing.
     */
    @SerializedName("signinDay")
    private Long mSigninDay;
    @SerializedName("signinMaxDay")
    private Long mSigninMaxDay;
    @SerializedName("sleepNum")
    private Long mSleepNum;
    @SerializedName("stepNum")
    private Long mStepNum;
    @SerializedName("supplementGiveActiveMoney")
    private Long mSupplementGiveActiveMoney;
    @SerializedName("supplementGiveBonusMoney")
    private Long mSupplementGiveBonusMoney;
    @SerializedName("supplementNeedActiveMoney")
    private Long mSupplementNeedActiveMoney;
    @SerializedName("supplementPeriod")
    private Long mSupplementPeriod;

    /**
     * Each accessor from here on returns its field as stored, null included, and each setter
     * overwrites only that one field.
     */
    public Long getActiveIntegral() {
        return mActiveIntegral;
    }

    public void setActiveIntegral(Long activeIntegral) {
        mActiveIntegral = activeIntegral;
    }

    public String getAddTime() {
        return mAddTime;
    }

    public void setAddTime(String addTime) {
        mAddTime = addTime;
    }

    /**
     * Returns whatever object Gson built for addTimeDate, or null when the key was missing; the
     * field comment lists the possible runtime types.
     */
    public Object getAddTimeDate() {
        return mAddTimeDate;
    }

    /**
     * Accepts any object and stores it as given, with no type check.
     */
    public void setAddTimeDate(Object addTimeDate) {
        mAddTimeDate = addTimeDate;
    }

    public Long getAutoID() {
        return mAutoID;
    }

    public void setAutoID(Long autoID) {
        mAutoID = autoID;
    }

    public Double getBonusMoney() {
        return mBonusMoney;
    }

    public void setBonusMoney(Double bonusMoney) {
        mBonusMoney = bonusMoney;
    }

    public Double getBonusMoneyTotal() {
        return mBonusMoneyTotal;
    }

    public void setBonusMoneyTotal(Double bonusMoneyTotal) {
        mBonusMoneyTotal = bonusMoneyTotal;
    }

    public Long getCharitableMoney() {
        return mCharitableMoney;
    }

    public void setCharitableMoney(Long charitableMoney) {
        mCharitableMoney = charitableMoney;
    }

    public Long getCompletePeriod() {
        return mCompletePeriod;
    }

    public void setCompletePeriod(Long completePeriod) {
        mCompletePeriod = completePeriod;
    }

    public Long getCurrentPicNum() {
        return mCurrentPicNum;
    }

    public void setCurrentPicNum(Long currentPicNum) {
        mCurrentPicNum = currentPicNum;
    }

    public Long getCurrentSleepNum() {
        return mCurrentSleepNum;
    }

    public void setCurrentSleepNum(Long currentSleepNum) {
        mCurrentSleepNum = currentSleepNum;
    }

    public Long getCurrentStepNum() {
        return mCurrentStepNum;
    }

    public void setCurrentStepNum(Long currentStepNum) {
        mCurrentStepNum = currentStepNum;
    }

    public Long getCurrentStepTotal() {
        return mCurrentStepTotal;
    }

    public void setCurrentStepTotal(Long currentStepTotal) {
        mCurrentStepTotal = currentStepTotal;
    }

    public Long getDrawMoney() {
        return mDrawMoney;
    }

    public void setDrawMoney(Long drawMoney) {
        mDrawMoney = drawMoney;
    }

    public String getEndTime() {
        return mEndTime;
    }

    public void setEndTime(String endTime) {
        mEndTime = endTime;
    }

    public String getIcon() {
        return mIcon;
    }

    public void setIcon(String icon) {
        mIcon = icon;
    }

    public Long getIsDeduct() {
        return mIsDeduct;
    }

    public void setIsDeduct(Long isDeduct) {
        mIsDeduct = isDeduct;
    }

    public String getMissionCode() {
        return mMissionCode;
    }

    public void setMissionCode(String missionCode) {
        mMissionCode = missionCode;
    }

    public Long getMissionID() {
        return mMissionID;
    }

    public void setMissionID(Long missionID) {
        mMissionID = missionID;
    }

    public String getMissionName() {
        return mMissionName;
    }

    public void setMissionName(String missionName) {
        mMissionName = missionName;
    }

    public Long getMissionStepTotal() {
        return mMissionStepTotal;
    }

    public void setMissionStepTotal(Long missionStepTotal) {
        mMissionStepTotal = missionStepTotal;
    }

    public Long getNeedLevel() {
        return mNeedLevel;
    }

    public void setNeedLevel(Long needLevel) {
        mNeedLevel = needLevel;
    }

    public Long getNeedMoney() {
        return mNeedMoney;
    }

    public void setNeedMoney(Long needMoney) {
        mNeedMoney = needMoney;
    }

    public Long getPeriod() {
        return mPeriod;
    }

    public void setPeriod(Long period) {
        mPeriod = period;
    }

    public Long getPicNum() {
        return mPicNum;
    }

    public void setPicNum(Long picNum) {
        mPicNum = picNum;
    }

    /**
     * Returns null, not 0, when signinDay was absent, so a numeric comparison needs a null check
     * first.
     */
    public Long getSigninDay() {
        return mSigninDay;
    }

    public void setSigninDay(Long signinDay) {
        mSigninDay = signinDay;
    }

    public Long getSigninMaxDay() {
        return mSigninMaxDay;
    }

    public void setSigninMaxDay(Long signinMaxDay) {
        mSigninMaxDay = signinMaxDay;
    }

    public Long getSleepNum() {
        return mSleepNum;
    }

    public void setSleepNum(Long sleepNum) {
        mSleepNum = sleepNum;
    }

    public Long getStepNum() {
        return mStepNum;
    }

    public void setStepNum(Long stepNum) {
        mStepNum = stepNum;
    }

    public Long getSupplementGiveActiveMoney() {
        return mSupplementGiveActiveMoney;
    }

    public void setSupplementGiveActiveMoney(Long supplementGiveActiveMoney) {
        mSupplementGiveActiveMoney = supplementGiveActiveMoney;
    }

    public Long getSupplementGiveBonusMoney() {
        return mSupplementGiveBonusMoney;
    }

    public void setSupplementGiveBonusMoney(Long supplementGiveBonusMoney) {
        mSupplementGiveBonusMoney = supplementGiveBonusMoney;
    }

    public Long getSupplementNeedActiveMoney() {
        return mSupplementNeedActiveMoney;
    }

    public void setSupplementNeedActiveMoney(Long supplementNeedActiveMoney) {
        mSupplementNeedActiveMoney = supplementNeedActiveMoney;
    }

    public Long getSupplementPeriod() {
        return mSupplementPeriod;
    }

    public void setSupplementPeriod(Long supplementPeriod) {
        mSupplementPeriod = supplementPeriod;
    }
}
