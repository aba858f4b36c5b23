/*
 * Adds a Cookie header to the GET from MyStringRequest. The cookie is read from preferences each
 * time Volley asks for headers, so a cookie saved after the request was built is the one sent.
 */
package com.mf.col.network;

import android.content.Context;

import com.android.volley.Response;
import com.mf.col.util.ConfigUtil;
import com.mf.col.util.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * A GET string request that sends the stored login cookie: the market cookie when setMarket(true),
 * else the local one.
 */
public class MyStringRequest2 extends MyStringRequest {
    private final Context context;
    private boolean market;

    public MyStringRequest2(Context context, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
        // Only the application context is kept, so a queued request holds no activity.
        this.context = context.getApplicationContext();
    }

    public void setMarket(boolean market) {
        this.market = market;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        String cookie = PreferenceUtils.getPrefString(context, market ? ConfigUtil.COOKIE_LOCAL_MARKET : ConfigUtil.COOKIE_LOCAL, "");
        // With no stored cookie, no Cookie header is sent at all.
        if (!cookie.isEmpty()) {
            headers.put("Cookie", cookie);
        }
        return headers;
    }
}
