/*
 * Declares Retrofit endpoints on the merchant API that return raw Gson JSON through RxJava
 * Observables. Each path already fixes cmd, and the QueryMap entries are appended after it. The
 * upload sends one multipart part alongside its query parameters.
 */
package com.mf.network;

import com.google.gson.JsonObject;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;

public interface RequestServer {

    @GET("api/v2/flowMerchantApi?cmd=getScopeMerchantList")
    Observable<JsonObject> getMerchantList(@QueryMap Map<String, Object> options);

    @GET("api/v2/flowMerchantApi?cmd=getMerchantRedBagDetail")
    Observable<JsonObject> getMerchantRedBagDetail(@QueryMap Map<String, Object> options);

    @Multipart
    @POST("api/v2/flowMerchantApi?cmd=signinMerhchant")
    Observable<JsonObject> uploadImg(@QueryMap Map<String, String> options, @Part MultipartBody.Part StarImg);

}
