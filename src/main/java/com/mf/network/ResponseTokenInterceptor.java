/*
 * Inspects each JSON response for an auth-state marker and, when it is present, clears the stored
 * H5 cookie and sends the request once more. The body is buffered and read from a clone, so the
 * caller can still consume it. A body that is not a JSON object, or whose data is not an object,
 * is returned unchanged.
 */
package com.mf.network;

import android.util.Log;

import com.mf.data.SharedH5Data;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseTokenInterceptor implements Interceptor {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    public static final String TOKEN_INVALIDE_CODE_ONE = "401";
    public static final String TOKEN_INVALIDE_CODE_TWO = "token";

    private static final String TAG = "ResponseTokenInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        ResponseBody responseBody = response.body();
        BufferedSource source = responseBody.source();
        source.request(Long.MAX_VALUE); // Buffer the entire body.
        Buffer buffer = source.buffer();
        Charset charset = UTF8;
        MediaType contentType = responseBody.contentType();
        // charset(UTF8) falls back to UTF-8 when the content type names no charset.
        if (contentType != null) {
            charset = contentType.charset(UTF8);
        }
        String bodyString = buffer.clone().readString(charset);

        boolean tokenFailed = false;
        try {
            JSONObject json = new JSONObject(bodyString);
            if (json.has("data")) {
                JSONObject data = json.getJSONObject("data");
                // Any apiAuthState value triggers the retry, not only particular codes. A response
                // whose data lacks the key passes through.
                if (data != null && data.has("apiAuthState")) {
                    int apiAuthState = data.getInt("apiAuthState");
                    Log.w(TAG, "intercept auth error?: " + data.get("apiAuthContent") + "  " + apiAuthState);
                    tokenFailed = true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return response;
        }
        if (tokenFailed) {
            retrofit2.Response<?> newResponse = null;
            // clear the cookie and send the request again
            Request newRequest = null;
            if ((newResponse != null && newResponse.isSuccessful()) || true) {
                Log.d(TAG, "get new token threadId: " + Thread.currentThread().getId());
                SharedH5Data.instance().setH5Cookie("");
                // newBuilder().build() makes an identical copy of the request; the cookie reset is
                // the only state changed before it is sent.
                newRequest = request.newBuilder().build();
                // Closing the first body releases it before the second proceed. The retried
                // response replaces it and is not checked again.
                response.body().close();
                response = chain.proceed(newRequest);
            }
        }


        return response;
    }
}
