// Part of the OkHttpUtils replacement: logs each request and, when asked, its response.
package com.zdc.http.okhttp.log;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class LoggerInterceptor implements Interceptor {
    private final String tag;
    private final boolean showResponse;

    public LoggerInterceptor(String tag, boolean showResponse) {
        this.tag = tag;
        this.showResponse = showResponse;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Log.d(tag, chain.request().method() + " " + chain.request().url());
        Response response = chain.proceed(chain.request());
        if (showResponse) {
            Log.d(tag, response.code() + " " + response.request().url());
        }
        return response;
    }
}
