// Part of the OkHttpUtils replacement (see com.zdc.http.okhttp.OkHttpUtils): a GET request builder.
package com.zdc.http.okhttp.builder;

import com.zdc.http.okhttp.RequestCall;

import java.util.Map;

import okhttp3.Request;

public class GetBuilder {
    protected String url;
    protected Object tag;
    protected Map<String, String> headers;

    public GetBuilder url(String url) {
        this.url = url;
        return this;
    }

    public GetBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public GetBuilder headers(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    protected Request.Builder request() {
        Request.Builder builder = new Request.Builder().url(url).tag(tag);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getValue() != null) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
        }
        return builder;
    }

    public RequestCall build() {
        return new RequestCall(request().get().build());
    }
}
