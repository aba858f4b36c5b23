/*
 * Starts a WeChat Pay payment when constructed: it copies the server-issued order fields into a
 * PayReq, tags the request with extra order data, and sends it only if the installed WeChat
 * supports payment; otherwise it shows a toast.
 */
package com.mf.wechat;

import android.content.Context;
import android.widget.Toast;

import com.mf.col.R;
import com.mf.col.model.WXWeChatOrderInfo;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付
 */

public class WechatPay {
    private IWXAPI mApi;
    public WechatPay(Context context, WXWeChatOrderInfo payData,String orderNum,String payType,boolean isDiamond) {
        mApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        PayReq payReq = new PayReq();
        payReq.appId = payData.getAppid();
        payReq.partnerId = payData.getPartnerid();
        payReq.prepayId = payData.getPrepayid();
        payReq.nonceStr = payData.getNoncestr();
        payReq.timeStamp = payData.getTimestamp();
        payReq.packageValue = payData.getPackage();
        payReq.sign = payData.getSign();
        // Joins the three values with "_#", so order "A1", type "2" and true become "A1_#2_#true".
        payReq.extData = orderNum+"_#"+payType+"_#"+isDiamond;
        // Compares the installed WeChat's API level against the SDK's minimum level for payment.
        boolean isSupportPay = mApi.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
        if (isSupportPay) {
            mApi.sendReq(payReq);
        }else {
            Toast.makeText(context,context.getString(R.string.not_support_weixin_pay),Toast.LENGTH_SHORT).show();
        }
    }
}
