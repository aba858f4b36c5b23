/*
 * The WeChat pay order fields the server prepared, read through getters to start a payment.
 */
package com.mf.col.model;

import com.google.gson.annotations.SerializedName;

/**
 * The WeChat pay order the server prepared (the JSON in ServerWeChatOrderInfo.aliOrderNo).
 */
public class WXWeChatOrderInfo {
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    /**
     * "package" is a Java keyword, so Gson maps the JSON key package onto packageValue, and
     * getPackage returns it.
     */
    @SerializedName("package")
    private String packageValue;
    private String sign;
    private String orderNo;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPackage() {
        return packageValue;
    }

    public String getSign() {
        return sign;
    }

    public String getOrderNo() {
        return orderNo;
    }
}
