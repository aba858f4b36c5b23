package com.mf.ad;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdManager;

/**
 * Holds the ad SDK's manager, made once when the application starts.
 */
public class TTAdManagerHolder {
    private static TTAdManager manager;

    public static synchronized void init(Context context) {
        if (manager == null) {
            manager = new TTAdManager();
        }
    }

    public static TTAdManager get() {
        if (manager == null) {
            throw new IllegalStateException("TTAdManagerHolder.init has not been called");
        }
        return manager;
    }
}
