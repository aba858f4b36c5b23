/*
 * Keeps one Retrofit instance, and one RequestServer built from it, for the current
 * NetConfigUtil.ServiceHost. Both calls are synchronized and compare the cached base URL with the
 * host on every call. After a host change, the next call builds a new OkHttp client and Retrofit
 * and drops the old service.
 */
package com.mf.network;

import android.content.Context;

import com.mf.data.SharedH5Data;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit against the API host (NetConfigUtil.ServiceHost), with the session's cookie jar and the
 * request and token interceptors; rebuilt when the host setting changes.
 */
public class RetrofitClient {
    /**
     * Built lazily on the first getClient call and replaced whenever the host setting changes.
     */
    private static Retrofit retrofit;
    /**
     * Always created from the current retrofit; set to null whenever retrofit is rebuilt.
     */
    private static RequestServer requestServer;

    public static synchronized Retrofit getClient(Context context) {
        String baseUrl = NetConfigUtil.ServiceHost + "/";
        // The base URL ends in a slash, as Retrofit requires, and the string comparison detects a
        // switched host.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            // Application interceptors run in the order added, so RequestInterceptor sees each
            // request before ResponseTokenInterceptor.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .cookieJar(SharedH5Data.instance().getCookieJar())
                    .addInterceptor(new RequestInterceptor())
                    .addInterceptor(new ResponseTokenInterceptor())
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            // Dropping the service forces getRequestServer to recreate it against the new host.
            requestServer = null;
        }
        return retrofit;
    }

    public static synchronized RequestServer getRequestServer(Context context) {
        // getClient runs first, so a host change is applied before the cached service is reused.
        Retrofit client = getClient(context);
        if (requestServer == null) {
            requestServer = client.create(RequestServer.class);
        }
        return requestServer;
    }
}
