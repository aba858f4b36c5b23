/*
 * Receives WeChat payment callbacks, reports each outcome to the shared web page, and asks the
 * shop server to confirm successful payments. The activity hands every incoming intent to the
 * WeChat API, which calls onResp. onResp reads a function name, an order number and a recharge
 * flag from the payment's extData. For a successful payment it queues a cookie-carrying Volley
 * request, and the URL is picked by the flag. The two Volley listeners then call
 * sendJsSuccessOrfail with the result and finish the activity. onCreate must run first, because it
 * creates api.
 */
package com.mf.col.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mf.baseUI.activities.MPermissionsActivity;
import com.mf.col.MyApplication;
import com.mf.col.R;
import com.mf.col.util.ConfigUtil;
import com.mf.col.util.PreferenceUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.belrofen.step.lib.StepLocationReporter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付结果回调界面
 */
public class WXPayEntryActivity extends MPermissionsActivity implements IWXAPIEventHandler {
    private static final String TAG = "WXPayEntryActivity";
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";//微信分配应用ID

    /**
     * Created in onCreate and reused by onNewIntent, so later callbacks reach the same handler.
     */
    private IWXAPI api;
    //支付方法
    private String mFunName;
    //订单号
    private String mOrderNo;

    //为realAuthWxApi时为false,为pushMoneyWxApi时为true
    private boolean isRecharge = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);

        api = WXAPIFactory.createWXAPI(this, APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that getIntent returns the newest callback, not the one
        // that started the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        Log.d(TAG, "WXPayEntryActivity");
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);

        if (resp instanceof PayResp) {
            PayResp payResp = (PayResp) resp;
            // extData must hold exactly three parts joined by "_#". For example,
            // "payDone_#A123_#true" gives function payDone, order A123 and recharge true.
            // parseBoolean gives true only for "true" in any letter case, so any other third part
            // means false. With the wrong number of parts, the three fields keep their earlier
            // values.
            if (!TextUtils.isEmpty(payResp.extData)) {
                String[] datas = payResp.extData.split("_#");
                if (datas.length == 3) {
                    mFunName = datas[0];
                    mOrderNo = datas[1];
                    isRecharge = Boolean.parseBoolean(datas[2]);
                }
            }
        }


        // Without both a function name and an order number, nothing is reported to the page and
        // the activity does not finish here.
        if (TextUtils.isEmpty(mFunName) || TextUtils.isEmpty(mOrderNo)) {
            return;
        }
        // Only pay commands are handled. ERR_OK sends a server check, and any other code reports
        // failure to the page at once.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                //成功
                String cookie = PreferenceUtils.getPrefString(WXPayEntryActivity.this,
                        ConfigUtil.COOKIE_LOCAL_MARKET, "");
                final StepLocationReporter.ReportCookieStringRequest request = new StepLocationReporter.ReportCookieStringRequest
                        (isRecharge ? getSendPayWechatRechargeResultUrl(mOrderNo) : getSendPayWechatResultUrl(mOrderNo), mListener, mErrorListener
                                , cookie);
                // Volley raises the timeout by the multiplier on each retry. So the first try
                // waits 60000 ms and the single retry waits 120000 ms.
                request.setRetryPolicy(new DefaultRetryPolicy(
                        60000,//超时时间
                        1,//最大重试次数
                        1f));
                MyApplication.getInstance().getHttpQueue().add(request);
            } else {
                sendJsSuccessOrfail(false);
            }
            finish();
        }
    }

    /**
     * 向HTML页面反馈充值操作是否成功
     *
     * @param isSuccess 是否支付成功
     */
    void sendJsSuccessOrfail(final boolean isSuccess) {//传递参数给html
        //延迟2秒后执行JS回调
        if (MyApplication.mwebview != null) {
            // Runs on the WebView's thread after 2000 ms. mFunName is read when the task runs, not
            // when it is posted. With mFunName "payDone" and success, the page runs
            // payDone('{"isWeChatPaySuccess":"1"}').
            MyApplication.mwebview.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(mFunName)) {
                        return;
                    }
                    if (isSuccess) {
                        MyApplication.mwebview.loadUrl("javascript:"
                                + mFunName + "('{\"isWeChatPaySuccess\":\"1\"}')"
                        );
                    } else {
                        MyApplication.mwebview.loadUrl("javascript:"
                                + mFunName + "('{\"isWeChatPaySuccess\":\"0\"}')"
                        );
                    }
                }
            }, 2000);
        }
    }

    /**
     * Any network failure, with or without an HTTP status, is shown as a toast and reported to the
     * page as a failed payment.
     */
    private Response.ErrorListener mErrorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            if (error.networkResponse != null) {
                Log.w(TAG, "onErrorResponse: " + error.networkResponse.statusCode + " " + error.getMessage());
                Toast.makeText(WXPayEntryActivity.this, "errorCode:" + error.networkResponse.statusCode + " message:" + error.getMessage(), Toast.LENGTH_SHORT).show();
            } else {
                Log.w(TAG, "onErrorResponse: " + error.getMessage());
                Toast.makeText(WXPayEntryActivity.this, "error:" + error + " message:" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
            error.printStackTrace();
            sendJsSuccessOrfail(false);
            finish();
        }

    };
    /**
     * Counts the payment as successful only when the server's JSON has "flag" and it reads as
     * true.
     */
    private Response.Listener<String> mListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            boolean isRealAuthSuccess = false;
            try {

                JSONObject obj = new JSONObject(response);
                if (obj != null && obj.has("message")) {
                    obj.getString("message");
                }
                if (obj.has("flag")) {
                    // getBoolean accepts a JSON boolean or the string "true" or "false". Any other
                    // value throws, which leaves the result false.
                    isRealAuthSuccess = obj.getBoolean("flag");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // The finally block reports to the page and finishes even when the response cannot
                // be parsed.
                sendJsSuccessOrfail(isRealAuthSuccess);
                finish();
            }


        }
    };

    private static final String ServiceHost = "https://www.shop.example";

    /**
     * 获取验证微信支付结果信息url
     *
     * @param orderNo orderNo
     * @return url
     */
    private static String getSendPayWechatResultUrl(String orderNo) {
        // Builds the confirmation URL used when isRecharge is false.
        String sendPayWechatResultUrl = ServiceHost + "/api/v2/realAuthMobileApi?" +
                "cmd=realAuthWxHandle" +
                "&orderNo=" + orderNo +
                "&LangID=1" +
                "&_isAjax=true" +
                "&AppName=Android";
        return ConfigUtil.onServer(sendPayWechatResultUrl);
    }

    /**
     * 获取验证微信充值结果信息url
     *
     * @param orderNo orderNo
     * @return url
     */
    private static String getSendPayWechatRechargeResultUrl(String orderNo) {
        // Builds the confirmation URL used when isRecharge is true. It has the same query as the
        // other URL but a different path and cmd.
        String sendPayWechatRechargeResultUrl = ServiceHost + "/api/v2/pushMoneyMobileApi?" +
                "cmd=pushMoneyWxHandle" +
                "&orderNo=" + orderNo +
                "&LangID=1" +
                "&_isAjax=true" +
                "&AppName=Android";
        return ConfigUtil.onServer(sendPayWechatRechargeResultUrl);
    }
}
