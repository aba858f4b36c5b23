/*
 * Plain holder for order data from the server that is used to start a payment. It carries a nested
 * WeChat order object, a pay-order string, an order number, a type string and a callback string.
 * It has no annotations, so Gson, or any other reflective mapper, matches these Java field names
 * exactly.
 */
package com.mf.col.model;

public class ServerWeChatOrderInfo {

  /**
   * Nested WeChat order fields, kept as a separate object so it can be handed on as a unit.
   */
  private WXWeChatOrderInfo wxDataMap;

  private String payOrderInfo;

  private String aliOrderNo;

  private String type;

  /**
   * The value is stored and returned unchanged; nothing in this class acts on it.
   */
  private String callBack;

  public WXWeChatOrderInfo getWxDataMap() {
    return wxDataMap;
  }

  public void setWxDataMap(WXWeChatOrderInfo wxDataMap) {
    this.wxDataMap = wxDataMap;
  }

  public String getCallBack() {
    return callBack;
  }

  public void setCallBack(String callBack) {
    this.callBack = callBack;
  }

  public String getPayOrderInfo() {
    return payOrderInfo;
  }

  public void setPayOrderInfo(String payOrderInfo) {
    this.payOrderInfo = payOrderInfo;
  }

  public String getAliOrderNo() {
    return aliOrderNo;
  }

  public void setAliOrderNo(String aliOrderNo) {
    this.aliOrderNo = aliOrderNo;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }
}
