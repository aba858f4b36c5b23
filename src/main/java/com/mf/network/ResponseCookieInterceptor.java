/*
 * Copies every Set-Cookie header of a response into SharedH5Data as one string, joining the values
 * with semicolons and overwriting the stored cookie. Responses without such a header leave the
 * stored cookie as it is.
 */
package com.mf.network;

import android.util.Log;

import com.mf.data.SharedH5Data;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

@Deprecated
public class ResponseCookieInterceptor implements Interceptor {

    private static final String TAG = "CookieInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);

        if (response != null && response.headers() != null) {
            // The header lookup ignores case, matching the equalsIgnoreCase test in the loop
            // below.
            String cookies = response.headers().get("Set-cookie");
            if (cookies == null) {
                return response;
            }
            StringBuilder sb = new StringBuilder();
            Headers headers = response.headers();
            boolean firstCookie = true;
            // Values are joined as received, attributes included: headers "a=1; Path=/" and "b=2"
            // give "a=1; Path=/;b=2".
            for (int index = 0, size = headers.size(); index < size; ++index) {
                String key = headers.name(index);
                if (key.equalsIgnoreCase("Set-cookie")) {
                    if (firstCookie) {
                        sb.append(headers.value(index));
                        firstCookie = false;
                    } else {
                        sb.append(";");
                        sb.append(headers.value(index));
                    }

                }
            }
            Log.w(TAG, "update cookie");
            Log.d(TAG, "intercept: " + response.headers().names());
            SharedH5Data.instance().setH5Cookie(sb.toString());
        }


        return response;
    }

}
