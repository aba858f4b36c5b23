// Stand-in for the one-key sign-in service (carrier number authentication). The carrier's service
// cannot be had here: a sign-in start is answered through the listener with the error the service
// gives for the device's network state (not initialised, no network, or no mobile data).
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class OneKeyLoginManager {
    public static final int NOT_INITIALISED = 1001;
    public static final int NETWORK_NUMBER_FAILED = 1010;
    public static final int NO_NETWORK = 1014;
    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();
    private Context context;
    private String appId;
    private OneKeyLoginListener listener;

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void set(Context context, String appId, String appKey) {
        this.context = context.getApplicationContext();
        this.appId = TextUtils.isEmpty(appKey) ? null : appId;
    }

    public void setOneKeyLoginListener(int timeoutSeconds, OneKeyLoginListener listener) {
        this.listener = listener;
    }

    public void setAuthThemeConfig(ShanYanUIConfig config) {
    }

    public void LoginStart(boolean autoFinish) {
        final OneKeyLoginListener target = listener;
        if (target == null) {
            return;
        }
        final int code;
        final String desc;
        NetworkInfo info = null;
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            info = cm == null ? null : cm.getActiveNetworkInfo();
        }
        if (TextUtils.isEmpty(appId)) {
            code = NOT_INITIALISED;
            desc = "not initialised";
        } else if (info == null || !info.isConnected()) {
            code = NO_NETWORK;
            desc = "no network";
        } else {
            code = NETWORK_NUMBER_FAILED;
            desc = info.getType() == ConnectivityManager.TYPE_MOBILE ? "carrier refused" : "mobile data is off";
        }
        String result;
        try {
            result = new JSONObject().put("resultCode", String.valueOf(code)).put("resultDesc", desc).toString();
        } catch (JSONException e) {
            result = desc;
        }
        final String answer = result;
        new Handler(Looper.getMainLooper()).post(() -> target.getPhoneCode(code, answer));
    }
}
