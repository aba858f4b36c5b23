/*
 * Adds shared client parameters to outgoing OkHttp requests and can send them to another host. GET
 * requests get the parameters in the query string. POST requests with a form body get them
 * appended to the form. Other bodies pass through untouched. Every request gets a Connection:
 * Close header, and the language value comes from SharedH5Data. A request carrying a TEST_SHOP
 * header keeps its path and query but takes its scheme, host and port from the TEST_SHOP server.
 */
package com.mf.network;

import com.mf.col.util.ConfigUtil;
import com.mf.data.SharedH5Data;
import com.mf.protocol.NetInterface;

import java.io.IOException;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RequestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        // timestamp appended to every request
        Long timestamp = System.currentTimeMillis();

        HttpUrl originalHttpUrl = originalRequest.url();
        //当前语言信息
        String serverLanguage = SharedH5Data.instance().getLanguage();

        HttpUrl.Builder urlBuilder = originalHttpUrl.newBuilder();

        //public key 用户登录唯一身份
        String pkey = SharedH5Data.instance().getPkey();
        String passportName = SharedH5Data.instance().getPname();
        String pid = SharedH5Data.instance().getPid();

        // Only GET gets query parameters, while a POST form gets the same five pairs in its body
        // instead. For example, with timestamp 12345 and language L, /x?a=1 becomes
        // /x?a=1&AppName=android&_isAjax=true&_=12345&langCategoryID=L&LangID=L.
        if (originalRequest.method().equals("GET")) {
            urlBuilder.addQueryParameter("AppName", "android")
                    .addQueryParameter("_isAjax", "true")
                    .addQueryParameter("_", String.valueOf(timestamp))
                    .addQueryParameter("langCategoryID", serverLanguage)
                    .addQueryParameter("LangID", serverLanguage);
        }

        Request request = null;
        RequestBody body = null;
        boolean isPost = originalRequest.method().equals("POST");

        HttpUrl url = urlBuilder.build();
        Request.Builder requestBuilder = originalRequest.newBuilder()
                .url(url);

        String method = originalRequest.method();
        // Multipart or other non-form POST bodies fail this check, so they keep their original
        // body without the shared pairs.
        if (isPost && originalRequest.body() instanceof FormBody) {
            // rebuild the form body with the common parameters appended
            FormBody.Builder bodyBuilder = new FormBody.Builder();
            FormBody formBody = (FormBody) originalRequest.body();

            for (int i = 0; i < formBody.size(); i++) {
                // Copying names and values in encoded form keeps their existing percent-escaping
                // instead of encoding them a second time.
                bodyBuilder.addEncoded(formBody.encodedName(i), formBody.encodedValue(i));
            }
            formBody = bodyBuilder.addEncoded("AppName", "android")
                    .addEncoded("_isAjax", "true")
                    .addEncoded("_", String.valueOf(timestamp))
                    .addEncoded("langCategoryID", serverLanguage)
                    .addEncoded("LangID", serverLanguage)
                    .build();
            body = formBody;
        }
        requestBuilder.header("Connection", "Close");
        // method() also stores the body in requestBuilder, so the TEST_SHOP branch, which builds
        // from the same builder, keeps the rebuilt form body.
        request = requestBuilder.method(method, body == null ? originalRequest.body() : body).build();


        // A request with a TEST_SHOP header goes to the TEST_SHOP host instead. It keeps the path
        // and query of the request's URL, with the shared parameters added above. The marker header is removed so it never reaches that
        // server.
        final List<String> shopUrl = originalRequest.headers("TEST_SHOP");
        if (shopUrl != null && shopUrl.size() > 0) {
            requestBuilder.removeHeader("TEST_SHOP");
            final HttpUrl newURL = HttpUrl.parse(ConfigUtil.onServer(NetInterface.TEST_SHOP));
            final HttpUrl newFullUrl = url.newBuilder().scheme(newURL.scheme()).host(newURL.host()).port(newURL.port()).build();
            Request.Builder builder = requestBuilder.url(newFullUrl);
            Request newRequest = builder.build();
            return chain.proceed(newRequest);
        }
        return chain.proceed(request);
    }
}
