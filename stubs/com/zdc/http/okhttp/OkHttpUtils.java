// Small working replacement for the OkHttpUtils-style helper (com.zdc.http.okhttp, not served by any
// registry), on top of the real okhttp3: builders for GET and multipart POST, callbacks delivered on
// the main thread.
package com.zdc.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zdc.http.okhttp.builder.GetBuilder;
import com.zdc.http.okhttp.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static volatile OkHttpClient client;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void initClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    public static OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    static void runOnMain(Runnable r) {
        MAIN.post(r);
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }
}
