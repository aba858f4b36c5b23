/*
 * Holds one task item that Gson decodes from JSON, with each private field bound to the JSON key
 * named in its @SerializedName annotation, so renaming a Java field does not change parsing. Gson
 * fills the fields directly by reflection, and the getters and setters only read and write those
 * same fields, with no checks or conversions. Most numeric fields are boxed Long or Double and
 * stay null when their key is missing or null. The two sign-in counts are primitive int and fall
 * back to 0 instead. HistoryTask and MyTaskData each hold a list of these items, and toString
 * renders every field as one line of text.
 */
package com.mf.protocol.task;

import com.google.gson.annotations.SerializedName;

/***
 * @e 任务子项
 * */
public class ClubMiniVoList {

    /**
     * Boxed Long, so a missing activeIntegral key leaves null here, and unboxing it, for example
     * in arithmetic, throws NullPointerException; the other Long fields below behave the same way.
     */
    @SerializedName("activeIntegral")
    private Long mActiveIntegral;//积分
    /**
     * Kept as the raw JSON string; nothing in this class parses it into a date or time.
     */
    @SerializedName("addTime")
    private String mAddTime;
    @SerializedName("addTimeDate")
    private String mAddTimeDate;//日期格式
    @SerializedName("autoID")
    private Long mAutoID;
    /**
     * Double rather than Long, so an amount such as 1.5 parses here, while the same value sent to
     * a Long field such as charitableMoney or drawMoney fails to parse because it has a fractional
     * part.
     */
    @SerializedName("bonusMoney")
    private Double mBonusMoney;
    @SerializedName("bonusMoneyTotal")
    private Double mBonusMoneyTotal;
    @SerializedName("charitableMoney")
    private Long mCharitableMoney;
    @SerializedName("completePeriod")
    private Long mCompletePeriod;//完成天数
    @SerializedName("currentPicNum")
    private Long mCurrentPicNum;//当前图片的个数
    @SerializedName("currentSleepNum")
    private Long mCurrentSleepNum;//当前睡眠
    @SerializedName("currentStepNum")
    private Long mCurrentStepNum;//当前步数
    @SerializedName("currentStepTotal")
    private Long mCurrentStepTotal;
    @SerializedName("drawMoney")
    private Long mDrawMoney;//可领取金额
    @SerializedName("endTime")
    private String mEndTime;
    @SerializedName("icon")
    private String mIcon;
    /**
     * Typed as Long, not boolean, so the JSON must send a number here; a JSON true or false in
     * this key fails to parse.
     */
    @SerializedName("isDeduct")
    private Long mIsDeduct;//已经领取
    @SerializedName("missionCode")
    private String mMissionCode;
    @SerializedName("missionID")
    private Long mMissionID;
    @SerializedName("missionName")
    private String mMissionName;//任务名称
    @SerializedName("missionStepTotal")
    private Long mMissionStepTotal;
    @SerializedName("needLevel")
    private Long mNeedLevel;//要求等级
    @SerializedName("needMoney")
    private Long mNeedMoney;//手续费
    @SerializedName("period")
    private Long mPeriod;//天数
    @SerializedName("picNum")
    private Long mPicNum;//奖励的图片的个数
    @SerializedName("repairStep")
    private Long mRepairStep;
    /**
     * Primitive int, unlike the boxed fields around it, so a missing or null signinDay leaves 0,
     * and 0 cannot be told apart from an absent value; signinMaxDay below works the same way.
     */
    @SerializedName("signinDay")
    private int mSigninDay;
    @SerializedName("signinMaxDay")
    private int mSigninMaxDay;
    @SerializedName("sleepNum")
    private Long mSleepNum;
    @SerializedName("stepNum")
    private Long mStepNum;//完成的步数
    @SerializedName("supplementGiveActiveMoney")
    private Long mSupplementGiveActiveMoney;
    @SerializedName("supplementGiveBonusMoney")
    private Long mSupplementGiveBonusMoney;
    @SerializedName("supplementNeedActiveMoney")
    private Long mSupplementNeedActiveMoney;//补签收费
    @SerializedName("supplementPeriod")
    private Long mSupplementPeriod;

    /**
     * This getter and setter keep the m in their names, unlike the other accessors, so tools that
     * derive property names from accessors see mRepairStep rather than repairStep; Gson is
     * unaffected because it uses the field and its annotation.
     */
    public Long getmRepairStep() {
        return mRepairStep;
    }

    public void setmRepairStep(Long mRepairStep) {
        this.mRepairStep = mRepairStep;
    }

    /**
     * Each accessor from here on returns the stored boxed value unchanged, null included, and each
     * setter replaces only its own field without validation.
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

    public String getAddTimeDate() {
        return mAddTimeDate;
    }

    public void setAddTimeDate(String addTimeDate) {
        mAddTimeDate = addTimeDate;
    }

    public Long getAutoID() {
        return mAutoID;
    }

    public void setAutoID(Long autoID) {
        mAutoID = autoID;
    }

    /**
     * May return null when bonusMoney was absent, so callers must check for null before unboxing
     * to double.
     */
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
     * Returns 0 rather than null when sign-in data was absent, because the backing field is a
     * primitive int.
     */
    public int getSigninDay() {
        return mSigninDay;
    }

    public void setSigninDay(int signinDay) {
        mSigninDay = signinDay;
    }

    public int getSigninMaxDay() {
        return mSigninMaxDay;
    }

    public void setSigninMaxDay(int signinMaxDay) {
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

    /**
     * Builds a single-line dump of all fields, with mRepairStep appended last rather than in
     * declaration order; a newly added field does not appear here until it is also added to this
     * concatenation.
     */
    @Override
    public String toString() {
        // String fields are wrapped in single quotes and null values print as the word null, so an
        // item with missionID 7 and no name yields ", mMissionID=7, mMissionName='null'" inside
        // the braces.
        return "ClubMiniVoList{" +
                "mActiveIntegral=" + mActiveIntegral +
                ", mAddTime='" + mAddTime + '\'' +
                ", mAddTimeDate='" + mAddTimeDate + '\'' +
                ", mAutoID=" + mAutoID +
                ", mBonusMoney=" + mBonusMoney +
                ", mBonusMoneyTotal=" + mBonusMoneyTotal +
                ", mCharitableMoney=" + mCharitableMoney +
                ", mCompletePeriod=" + mCompletePeriod +
                ", mCurrentPicNum=" + mCurrentPicNum +
                ", mCurrentSleepNum=" + mCurrentSleepNum +
                ", mCurrentStepNum=" + mCurrentStepNum +
                ", mCurrentStepTotal=" + mCurrentStepTotal +
                ", mDrawMoney=" + mDrawMoney +
                ", mEndTime='" + mEndTime + '\'' +
                ", mIcon='" + mIcon + '\'' +
                ", mIsDeduct=" + mIsDeduct +
                ", mMissionCode='" + mMissionCode + '\'' +
                ", mMissionID=" + mMissionID +
                ", mMissionName='" + mMissionName + '\'' +
                ", mMissionStepTotal=" + mMissionStepTotal +
                ", mNeedLevel=" + mNeedLevel +
                ", mNeedMoney=" + mNeedMoney +
                ", mPeriod=" + mPeriod +
                ", mPicNum=" + mPicNum +
                ", mSigninDay=" + mSigninDay +
                ", mSigninMaxDay=" + mSigninMaxDay +
                ", mSleepNum=" + mSleepNum +
                ", mStepNum=" + mStepNum +
                ", mSupplementGiveActiveMoney=" + mSupplementGiveActiveMoney +
                ", mSupplementGiveBonusMoney=" + mSupplementGiveBonusMoney +
                ", mSupplementNeedActiveMoney=" + mSupplementNeedActiveMoney +
                ", mSupplementPeriod=" + mSupplementPeriod +
                ", mRepairStep=" + mRepairStep +
                '}';
    }
}
