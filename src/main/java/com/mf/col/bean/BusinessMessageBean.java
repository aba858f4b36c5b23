/*
 * Plain data holder for one merchant record. Each getter returns its field, each setter stores its
 * argument as given, and toString prints every field in declaration order. Nothing validates
 * values, so fields that are never set stay null, 0 or 0.0. Coordinates are kept as strings while
 * distance and star are doubles, and setStar accepts only an int.
 */
package com.mf.col.bean;

import java.util.List;

public class BusinessMessageBean {

    private String address;
    /**
     * The int ids and counts default to 0 when never set, so 0 cannot be told apart from a missing
     * value.
     */
    private int areaID;
    private int autoID;
    private String businessLicense;
    private String closeTime;
    private String corporation;
    private int country;
    /**
     * distance is a double, unlike the coordinate fields, which are text. Nothing in this class
     * computes it from them.
     */
    private double  distance;
    private String failReason;
    /**
     * This and the other picture fields are plain strings with no format check.
     */
    private String iDCardPic;
    private int isOpenMission;
    /**
     * Latitude and longitude are held as strings, so callers that need numbers must parse them. An
     * unset value is null rather than 0.
     */
    private String latitudes;
    private String logo;
    private String longitudes;
    private String merchantMobile;
    private String merchantName;
    private String mobileCountry;
    /**
     * An int, so only whole amounts can be stored.
     */
    private int moneyTotal;
    /**
     * openTime and closeTime are free text. This class neither parses nor compares them.
     */
    private String openTime;
    private String passportName;
    private String permit;
    private int redBagID;
    private String signImg;
    private String signinAddress;
    private double star;
    /**
     * status and statusStr are separate fields, and nothing here keeps the text in step with the
     * number.
     */
    private int status;
    private String statusStr;
    private String synopsis;
    private String synopsisImg;
    /**
     * The element types of these lists are not fixed (List<?>), so readers get Object elements and
     * must cast them.
     */
    private List<?> industrys;
    private List<?> typs;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getAreaID() {
        return areaID;
    }

    public void setAreaID(int areaID) {
        this.areaID = areaID;
    }

    public int getAutoID() {
        return autoID;
    }

    public void setAutoID(int autoID) {
        this.autoID = autoID;
    }

    public String getBusinessLicense() {
        return businessLicense;
    }

    public void setBusinessLicense(String businessLicense) {
        this.businessLicense = businessLicense;
    }

    public String getCloseTime() {
        return closeTime;
    }

    public void setCloseTime(String closeTime) {
        this.closeTime = closeTime;
    }

    public String getCorporation() {
        return corporation;
    }

    public void setCorporation(String corporation) {
        this.corporation = corporation;
    }

    public int getCountry() {
        return country;
    }

    public void setCountry(int country) {
        this.country = country;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getFailReason() {
        return failReason;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }

    public String getIDCardPic() {
        return iDCardPic;
    }

    public void setIDCardPic(String iDCardPic) {
        this.iDCardPic = iDCardPic;
    }

    public int getIsOpenMission() {
        return isOpenMission;
    }

    public void setIsOpenMission(int isOpenMission) {
        this.isOpenMission = isOpenMission;
    }

    public String getLatitudes() {
        return latitudes;
    }

    public void setLatitudes(String latitudes) {
        this.latitudes = latitudes;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getLongitudes() {
        return longitudes;
    }

    public void setLongitudes(String longitudes) {
        this.longitudes = longitudes;
    }

    public String getMerchantMobile() {
        return merchantMobile;
    }

    public void setMerchantMobile(String merchantMobile) {
        this.merchantMobile = merchantMobile;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getMobileCountry() {
        return mobileCountry;
    }

    public void setMobileCountry(String mobileCountry) {
        this.mobileCountry = mobileCountry;
    }

    public int getMoneyTotal() {
        return moneyTotal;
    }

    public void setMoneyTotal(int moneyTotal) {
        this.moneyTotal = moneyTotal;
    }

    public String getOpenTime() {
        return openTime;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public String getPassportName() {
        return passportName;
    }

    public void setPassportName(String passportName) {
        this.passportName = passportName;
    }

    public String getPermit() {
        return permit;
    }

    public void setPermit(String permit) {
        this.permit = permit;
    }

    public int getRedBagID() {
        return redBagID;
    }

    public void setRedBagID(int redBagID) {
        this.redBagID = redBagID;
    }

    public String getSignImg() {
        return signImg;
    }

    public void setSignImg(String signImg) {
        this.signImg = signImg;
    }

    public String getSigninAddress() {
        return signinAddress;
    }

    public void setSigninAddress(String signinAddress) {
        this.signinAddress = signinAddress;
    }

    public double getStar() {
        return star;
    }

    /**
     * The int argument widens to double. setStar(4) makes getStar return 4.0, and no fractional
     * rating can be set through this method.
     */
    public void setStar(int star) {
        this.star = star;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusStr() {
        return statusStr;
    }

    public void setStatusStr(String statusStr) {
        this.statusStr = statusStr;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
    }

    public String getSynopsisImg() {
        return synopsisImg;
    }

    public void setSynopsisImg(String synopsisImg) {
        this.synopsisImg = synopsisImg;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this bean.
     */
    public List<?> getIndustrys() {
        return industrys;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list are visible here. null is
     * accepted.
     */
    public void setIndustrys(List<?> industrys) {
        this.industrys = industrys;
    }

    public List<?> getTyps() {
        return typs;
    }

    /**
     * Like setIndustrys, stores the reference as given.
     */
    public void setTyps(List<?> typs) {
        this.typs = typs;
    }

    @Override
    public String toString() {
        // String fields appear in single quotes, except latitudes and longitudes, which print
        // bare. A null String prints as null inside the quotes, e.g. address='null'. The lists
        // print through their own toString.
        return "BusinessMessageBean{" +
                "address='" + address + '\'' +
                ", areaID=" + areaID +
                ", autoID=" + autoID +
                ", businessLicense='" + businessLicense + '\'' +
                ", closeTime='" + closeTime + '\'' +
                ", corporation='" + corporation + '\'' +
                ", country=" + country +
                ", distance=" + distance +
                ", failReason='" + failReason + '\'' +
                ", iDCardPic='" + iDCardPic + '\'' +
                ", isOpenMission=" + isOpenMission +
                ", latitudes=" + latitudes +
                ", logo='" + logo + '\'' +
                ", longitudes=" + longitudes +
                ", merchantMobile='" + merchantMobile + '\'' +
                ", merchantName='" + merchantName + '\'' +
                ", mobileCountry='" + mobileCountry + '\'' +
                ", moneyTotal=" + moneyTotal +
                ", openTime='" + openTime + '\'' +
                ", passportName='" + passportName + '\'' +
                ", permit='" + permit + '\'' +
                ", redBagID=" + redBagID +
                ", signImg='" + signImg + '\'' +
                ", signinAddress='" + signinAddress + '\'' +
                ", star=" + star +
                ", status=" + status +
                ", statusStr='" + statusStr + '\'' +
                ", synopsis='" + synopsis + '\'' +
                ", synopsisImg='" + synopsisImg + '\'' +
                ", industrys=" + industrys +
                ", typs=" + typs +
                '}';
    }
}
