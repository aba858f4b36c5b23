/*
 * Fetches a URL with Volley and turns the raw response bytes into a string, using the charset from
 * the Content-Type header, or UTF-8 when none is given or the platform does not know the named
 * one.
 */
package com.mf.col.network;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

/**
 * A GET string request whose body is read as UTF-8 unless the server names another charset.
 */
public class MyStringRequest extends StringRequest {
    public MyStringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, listener, errorListener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // parseCharset gives the header's charset parameter, or the UTF-8 default passed here when
        // the header names none.
        String charset = HttpHeaderParser.parseCharset(response.headers, StandardCharsets.UTF_8.name());
        String body;
        try {
            body = new String(response.data, charset);
        } catch (UnsupportedEncodingException e) {
            body = new String(response.data, StandardCharsets.UTF_8);
        }
        return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
    }
}
