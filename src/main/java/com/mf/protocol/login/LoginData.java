/*
 * Plain holder for a signed-in user's profile: names, contacts, passport identifiers, power key,
 * star level and user type. The accessors carry a Login prefix that the field names lack. A mapper
 * that goes by fields therefore sees avatarURL, while one that goes by accessors sees
 * loginAvatarURL.
 */
package com.mf.protocol.login;

public class LoginData {
	private String avatarURL;
	private String country;
	private String email;
	/**
	 * This is the only public field and has no accessor; it is read and written directly.
	 */
	public String error;
	/**
	 * The wrapper types here and in the Long fields keep null for a missing value instead of false
	 * or 0, so callers that unbox them must check for null first.
	 */
	private Boolean isNewUser;
	private String mobile;
	private Long passportID;
	private String passportName;
	private String powerKey;
	private String realName;
	private Long starLevel;
	private Long userType;
	private String userTypeStr;
	public String getLoginAvatarURL() {
		return avatarURL;
	}
	public void setLoginAvatarURL(String avatarURL) {
		this.avatarURL = avatarURL;
	}
	public String getLoginCountry() {
		return country;
	}
	public void setLoginCountry(String country) {
		this.country = country;
	}
	public String getLoginEmail() {
		return email;
	}
	public void setLoginEmail(String email) {
		this.email = email;
	}
	public Boolean getLoginIsNewUser() {
		return isNewUser;
	}
	public void setLoginIsNewUser(Boolean isNewUser) {
		this.isNewUser = isNewUser;
	}
	public String getLoginMobile() {
		return mobile;
	}
	public void setLoginMobile(String mobile) {
		this.mobile = mobile;
	}
	public Long getLoginPassportID() {
		return passportID;
	}
	public void setLoginPassportID(Long passportID) {
		this.passportID = passportID;
	}
	public String getLoginPassportName() {
		return passportName;
	}
	public void setLoginPassportName(String passportName) {
		this.passportName = passportName;
	}
	public String getLoginPowerKey() {
		return powerKey;
	}
	public void setLoginPowerKey(String powerKey) {
		this.powerKey = powerKey;
	}
	public String getLoginRealName() {
		return realName;
	}
	public void setLoginRealName(String realName) {
		this.realName = realName;
	}
	public Long getLoginStarLevel() {
		return starLevel;
	}
	public void setLoginStarLevel(Long starLevel) {
		this.starLevel = starLevel;
	}
	public Long getLoginUserType() {
		return userType;
	}
	public void setLoginUserType(Long userType) {
		this.userType = userType;
	}
	public String getLoginUserTypeStr() {
		return userTypeStr;
	}
	public void setLoginUserTypeStr(String userTypeStr) {
		this.userTypeStr = userTypeStr;
	}

	
}
