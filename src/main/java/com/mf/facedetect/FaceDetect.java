/*
 * Runs a face liveness check with MegLiveManager and reports the outcome to the caller's
 * CallbackRunnable as a JSON string. initAndStartDetectPage stores the activity weakly, along with
 * the dialog runnables, cookies and callback, then calls preDetect on a new thread. onPreFinish
 * starts detection only on code 1000, and onDetectFinish hands the result to callback on the UI
 * thread. On success, callback posts the token and SDK data to the server through Volley, and
 * mListener or mErrorListener turns the reply into an isFaceCheckSuccess value of 0, 1 or 2.
 * initAndStartDetectPage must run first, because the later steps read the fields it sets.
 */
package com.mf.facedetect;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.megvii.meglive_sdk.listener.DetectCallback;
import com.megvii.meglive_sdk.listener.PreCallback;
import com.megvii.meglive_sdk.manager.MegLiveManager;
import com.mf.col.MyApplication;
import com.mf.col.R;
import com.mf.col.activity.MainWebViewActivity;
import com.mf.col.dialog.AppDialog;
import com.mf.col.util.ConfigUtil;
import com.mf.share.FaceReporterResponse;
import com.belrofen.step.lib.StepLocationReporter;

import java.lang.ref.WeakReference;

public class FaceDetect implements DetectCallback, PreCallback {
    /**
     * Base of the report URL built in getSendDetectResultUrl.
     */
    private static final String ServiceHost = "https://www.app-service.example";
    private static final String TAG = "FaceDetect";
    private MegLiveManager megLiveManager;
    private Runnable mShowWaitDialog, mStopWaitDialog;
    /**
     * Held weakly so this object does not keep the activity alive; UI steps check get() for null
     * first.
     */
    private WeakReference<Activity> mContext;
    private MainWebViewActivity.CallbackRunnable mCallback;
    /**
     * Filled with the outcome: String.format(H5_CALLBACK, 1) gives {"isFaceCheckSuccess":1}, and 0
     * means failure.
     */
    public static final String H5_CALLBACK = "{\"isFaceCheckSuccess\":%1$d}";
    private String mBizToken;
    private String mCookies;

    /**
     * 接口访问错误监听回调
     */
    private Response.ErrorListener mErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // The dialog shows an HTTP status only when a response arrived; timeouts and
            // connection errors have none.
            if (error.networkResponse != null) {
                Log.w(TAG, "onErrorResponse: " + error.networkResponse.statusCode + " " + error.getMessage());
                showDialog("errorCode:" + error.networkResponse.statusCode + " message:" + error.getMessage());

            } else {
                Log.w(TAG, "onErrorResponse: " + error.getMessage());
                showDialog("error:" + error + " message:" + error.getMessage());

            }
            error.printStackTrace();
            if (mContext.get() != null)
                mContext.get().runOnUiThread(mStopWaitDialog);
            // Every request failure reports 0, and the callback runs directly on the thread that
            // delivered the error.
            mCallback.setResult(String.format(H5_CALLBACK, 0));
            mCallback.run();
        }
    };
    private Response.Listener<String> mListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            Log.d(TAG, "a onResponse: " + response);
            // success starts at 0 and message at the raw reply, so a parse failure still reports 0
            // and shows the reply text.
            int success = 0;
            String message = response;
            try {
                Gson gson = new Gson();
                FaceReporterResponse body = gson.fromJson(response, FaceReporterResponse.class);
                // A missing or empty code leaves success at 0. A non-numeric code is kept at -1
                // and falls to the default case.
                if (!TextUtils.isEmpty(body.getCode())){
                    int code = -1;
                    try {
                         code = Integer.parseInt(body.getCode());
                    }catch (NumberFormatException e){
                        e.printStackTrace();
                    }
                    // Example: a reply with code "2000" gives success 2, and the callback receives
                    // {"isFaceCheckSuccess":2}; "1000" gives 1.
                    switch (code) {
                        case 1000:
                            success = 1;
                            break;
                        case 2000:
                            success = 2;
                            break;
                        default:
                            success = 0;
                    }
                }
                if (body.getMessage() != null) {
                    message = body.getMessage();
                }
            } catch (Exception e) {
                // Malformed JSON lands here, and so does an empty reply, because Gson turns it
                // into a null body and getCode() then throws.
                e.printStackTrace();
            } finally {
                // finally makes sure the callback runs once per reply whatever happened in
                // parsing; the dialog is shown only while the activity exists.
                mCallback.setResult(String.format(H5_CALLBACK, success));
                mCallback.run();
                if (mContext.get() != null) {
                    mContext.get().runOnUiThread(mStopWaitDialog);
                    showDialog(message);
                }
            }
        }
    };

    /**
     * Replaces all state from any earlier check. preDetect runs on a new thread, so this method
     * returns at once.
     */
    public void initAndStartDetectPage(final Activity c, final String bizToken, Runnable showWaitDialog, final Runnable stopWaitDialog, String cookies, MainWebViewActivity.CallbackRunnable callback) {
        mCookies = cookies;
        mContext = new WeakReference<>(c);
        mShowWaitDialog = showWaitDialog;
        mStopWaitDialog = stopWaitDialog;
        mBizToken = bizToken;
        mCallback = callback;
        megLiveManager = MegLiveManager.getInstance();

        Runnable r = new Runnable() {

            @Override
            public void run() {
                c.runOnUiThread(mShowWaitDialog);
                // Results arrive through onPreStart and onPreFinish on this object.
                megLiveManager.preDetect(c, bizToken, "zh", "https://api.megvii.com", FaceDetect.this);
            }
        };
        new Thread(r).start();
    }

    @Override
    public void onDetectFinish(final String bizToken, final int code, final String errorMessage, final String megliveData) {
        // If the activity has been collected, the result is dropped and the callback is never run.
        if (mContext == null) {
            return;
        }
        if (mContext.get() == null) {
            return;
        }
        mContext.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback(code, errorMessage, bizToken, megliveData);
            }
        });

    }

    @Override
    public void onPreStart() {
        if (mContext == null) {
            return;
        }
        if (mContext.get() == null) {
            return;
        }
        mContext.get().runOnUiThread(mShowWaitDialog);

    }


    @Override
    public void onPreFinish(String data, int errorCodeF, String msg) {
        if (mContext != null && mContext.get() != null)
            mContext.get().runOnUiThread(mStopWaitDialog);

        // Only 1000 goes on to startDetect, whose result comes back in onDetectFinish; every other
        // code ends the check.
        if (errorCodeF == 1000) {
            megLiveManager.setVerticalDetectionType(0);
            megLiveManager.startDetect(this);
        } else {
            // With the activity gone, the failure is only logged and no result reaches the
            // callback.
            if (mContext != null && mContext.get() != null) {
                mContext.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mContext == null) {
                            return;
                        }
                        if (mContext.get() == null) {
                            return;
                        }
                        showDialog("\u521d\u59cb\u5316\u5931\u8d25");
                    }
                });
                mCallback.setResult(String.format(H5_CALLBACK, 0));
                mContext.get().runOnUiThread(mCallback);
            }
            Log.w(TAG, "onPreFinish with code:" + errorCodeF + " " + msg);
        }

    }

    private void callback(int code, String errorMessage, String bizToken, String megliveData) {
        // Only SDK code 1000 sends data to the server; the outcome then comes from mListener or
        // mErrorListener.
        if (code == 1000) {

            if (mContext.get() != null) {
                mContext.get().runOnUiThread(mShowWaitDialog);
            }
            String url = getSendDetectResultUrl();

            StepLocationReporter.ReportCookieStringRequest request = new StepLocationReporter.ReportCookieStringRequest(Request.Method.POST, url, mListener, mErrorListener, mCookies);
            request.addPara("BizToken", bizToken);
            request.addPara("megliveData", megliveData);
            // With this Volley policy the timeout is 60000 ms with one retry, and multiplier 1
            // doubles the timeout to 120000 ms for that retry.
            request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1f));//设置网络请求超时时间
            MyApplication.getInstance();
            MyApplication.getHttpQueue().add(request);
        } else {
            // Every other SDK code reports 0 and shows a fixed message.
            mCallback.setResult(String.format(H5_CALLBACK, 0));
            mContext.get().runOnUiThread(mCallback);
            mContext.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mContext == null) {
                        return;
                    }
                    if (mContext.get() == null) {
                        return;
                    }
                    showDialog("\u4eba\u8138\u68c0\u6d4b\u6709\u8bef,\u8bf7\u91cd\u65b0\u9a8c\u8bc1");
                }
            });
        }
    }

    private void showDialog(String message) {
        if (mContext == null) return;
        if (mContext.get() == null) return;

        // Confirm only dismisses the dialog and cancel does nothing, so the dialog only informs.
        final AppDialog myDialog = new AppDialog(mContext.get());
        myDialog.setResLayoutId(R.layout.dialog_confirm_layout);
        myDialog.createrDaialoWarmPrompt(mContext.get(), new AppDialog.IDialogCallBack() {
            @Override
            public void onConfirm() {
                myDialog.dismiss();
            }

            @Override
            public void onCancel() {

            }
        });
        myDialog.setContentStr(message);
        myDialog.show();
    }

    private static String getSendDetectResultUrl() {
        return ConfigUtil.onServer(ServiceHost + "/api/v2/faceCheckApi?cmd=faceCheck&LangID=1&_isAjax=true&AppName=Android");
    }
}
