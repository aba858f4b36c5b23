/*
 * Fetches the user's step count from the server and hands it to a caller-supplied callback, and
 * separately seeds the local step service with a server value. requestStepHistoryData sends a
 * cookie-authenticated Volley request. The shared listener parses the reply into
 * ResponseBase<TodayData> and posts the step to ServerStepCallback through the given Handler, but
 * only while the Activity is still alive. The shared error listener shows a toast.
 * setServerStepToLocal is static and independent: it sets a preference flag, then starts
 * TodayStepService after a delay.
 */
package com.mf.col.features;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mf.col.network.MyStringRequest;
import com.mf.col.MyApplication;
import com.mf.protocol.ResponseBase;
import com.mf.col.model.TodayData;
import com.mf.col.util.ConfigUtil;
import com.mf.col.util.ImApi;
import com.mf.col.util.PreferenceUtils;
import com.belrofen.step.lib.TodayStepService;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class StepGetter {

    private static final String TAG = "StepGetter";
    private ServerStepCallback onSuccessCallback;
    /**
     * Held weakly so a pending request does not keep the Activity alive; hasContext is checked
     * before any callback or toast uses it.
     */
    private WeakReference<Activity> mContext;
    /**
     * The success callback is posted here, so it runs on whichever thread owns this Handler.
     */
    private Handler mHandle;

    public StepGetter(Activity mContext, Handler mHandle, ServerStepCallback onSuccessCallback) {
        this.mContext = new WeakReference<>(mContext);
        this.mHandle = mHandle;
        this.onSuccessCallback = onSuccessCallback;
    }

    /**
     * 恢复服务器步数给本地：标记已登录过，并延时启动TodayStepService写入步数
     * @param context
     * @param step
     * @param delayMillis
     * @param handler
     */
    public static void setServerStepToLocal(final Context context, final  int step, long delayMillis, Handler handler) {
        // Written at once, not inside the delayed Runnable, so the flag is stored even if the
        // service start never runs.
        PreferenceUtils.setPrefBoolean(context, ConfigUtil.HAVE_LOGINED_BEFORE,true);
        final Intent intent = new Intent(context, TodayStepService.class);
        // The service receives the restored count through this action together with the
        // "stepCount" extra.
        intent.setAction("recoverStepAction");
        intent.putExtra("stepCount", step);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // From Android O (API 26), a background app must use startForegroundService, and
                // the started service must then call startForeground within the system's time
                // limit.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(intent);
                } else {
                    context.startService(intent);
                }
            }
        }, delayMillis);
    }

    private boolean hasContext() {
        return mContext != null && mContext.get() != null;
    }


    private Response.Listener<String> mListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            Log.d(TAG, "onResponse: " + response);
            try {
                // The TypeToken keeps the generic TodayData type, which a plain class literal
                // would lose. Any parse failure is only printed by the catch below, including Gson
                // returning null for empty input, which makes getData throw.
                final ResponseBase<TodayData> resp = new Gson().
                        fromJson(response,   new TypeToken<ResponseBase<TodayData>>(){}.getType());
                final TodayData data = resp.getData();
                // If the Activity is gone or the handler or callback is null, the result is
                // dropped silently.
                if (hasContext() && mHandle != null && onSuccessCallback != null) {
                    mHandle.post(new Runnable() {
                        @Override
                        public void run() {
                            // Checked inside the Runnable. A reply whose data lacks a step
                            // produces no callback at all.
                            if (data != null && data.getStep() != null) {
                                onSuccessCallback.onServerStep(data.getStep());
                            }
                        }
                    });
                }
                Log.d(TAG, "onResponse: " + data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private Response.ErrorListener mErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (error != null) {
                String msg = error.getMessage();
                if (error.networkResponse != null) {
                    // A status code replaces the Volley message when there is an HTTP reply; for
                    // example, a 401 shows "NetworkResponse code: 401".
                    msg = "NetworkResponse code: " + error.networkResponse.statusCode;
                }
                if (hasContext()) {
                    Toast.makeText(mContext.get(), msg,
                            Toast.LENGTH_SHORT).show();
                }
                error.printStackTrace();
            }
        }
    };


    /**
     * type selects the URL through ImApi. The overridden getHeaders returns a new map, so the
     * cookie is the only header this request adds.
     */
    public void requestStepHistoryData(int type, final String cookie) {
        String url = ImApi.getTodayTrackUrl(type);
        MyStringRequest req = new MyStringRequest(url ,
                mListener, mErrorListener) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Cookie", cookie);
                return headers;
            }
        };
        // With caching off, each call goes to the server instead of reusing an earlier reply.
        req.setShouldCache(false);//不进行缓存
        MyApplication.getHttpQueue().add(req);
    }


    public interface ServerStepCallback {
        void onServerStep(long serverStepCount);
    }


}
