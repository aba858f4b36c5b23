package com.belrofen.step.lib;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.mf.col.util.ConfigUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the step count, with the latest location, to the server for the signed-in user. It
 * hears the step and location broadcasts as a StepLocationReceiver, and answers each report with
 * SEND_STEP_SUCCESS_ACTION, and a forced one also with HAVE_SEND_FORCE_ACTION. Without a login
 * cookie it asks the app for one with requestCookieAction.
 */
public class StepLocationReporter extends StepLocationReceiver {
    private static final String TAG = "StepLocationReporter";
    private final RequestQueue queue;
    private String passportName;
    private String cookie;

    /** A string request that sends a cookie and, when posting, the parameters added with addPara. */
    public static class ReportCookieStringRequest extends StringRequest {
        private final String cookie;
        private final Map<String, String> params = new HashMap<>();

        public ReportCookieStringRequest(int method, String url, Response.Listener<String> listener,
                                         Response.ErrorListener errorListener, String cookie) {
            super(method, url, listener, errorListener);
            this.cookie = cookie;
        }

        public ReportCookieStringRequest(String url, Response.Listener<String> listener,
                                         Response.ErrorListener errorListener, String cookie) {
            this(Method.GET, url, listener, errorListener, cookie);
        }

        public void addPara(String key, String value) {
            params.put(key, value);
        }

        @Override
        protected Map<String, String> getParams() {
            return params;
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            Map<String, String> headers = new HashMap<>();
            if (!TextUtils.isEmpty(cookie)) {
                headers.put("Cookie", cookie);
            }
            return headers;
        }
    }

    public StepLocationReporter(Context context) {
        super(context);
        queue = Volley.newRequestQueue(appContext);
    }

    /** The signed-in user's name and cookie; nulls when signed out. */
    public synchronized void setLogin(String passportName, String cookie) {
        this.passportName = passportName;
        this.cookie = cookie;
    }

    /** Counts steps heard straight from the counter, without waiting for the broadcast. */
    public void setStepCount(int steps) {
        synchronized (StepLocationReporter.class) {
            mStepCount = steps;
        }
    }

    /** Sends the current step count; force asks for an answer with HAVE_SEND_FORCE_ACTION. */
    public void report(final boolean force) {
        String loginCookie;
        synchronized (this) {
            loginCookie = cookie;
        }
        if (TextUtils.isEmpty(loginCookie)) {
            appContext.sendBroadcast(new Intent("requestCookieAction").setPackage(appContext.getPackageName()));
            if (force) {
                answerForce(false);
            }
            return;
        }
        final int steps;
        StringBuilder url = new StringBuilder(ConfigUtil.ServiceHost)
                .append("/api/v2/userMovementTrackApi?cmd=uploadStep&LangID=1&_isAjax=true&AppName=Android");
        synchronized (StepLocationReporter.class) {
            steps = mStepCount;
            url.append("&Steps=").append(steps);
            if (mLocationTime > 0) {
                url.append("&Latitude=").append(mLatitude).append("&Longitude=").append(mLongitude)
                        .append("&LocationTime=").append(mLocationTime);
            }
        }
        ReportCookieStringRequest request = new ReportCookieStringRequest(url.toString(), response -> {
            boolean ok = false;
            try {
                ok = new JSONObject(response).optBoolean("flag");
            } catch (JSONException e) {
                Log.w(TAG, "report answer: " + response);
            }
            if (ok) {
                appContext.sendBroadcast(new Intent("SEND_STEP_SUCCESS_ACTION").putExtra("steps", steps)
                        .setPackage(appContext.getPackageName()));
            }
            if (force) {
                answerForce(ok);
            }
        }, error -> {
            Log.w(TAG, "report failed: " + error);
            if (force) {
                answerForce(false);
            }
        }, loginCookie);
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1f));
        queue.add(request);
    }

    private void answerForce(boolean success) {
        appContext.sendBroadcast(new Intent("HAVE_SEND_FORCE_ACTION").putExtra("isSuccess", success)
                .setPackage(appContext.getPackageName()));
    }
}
