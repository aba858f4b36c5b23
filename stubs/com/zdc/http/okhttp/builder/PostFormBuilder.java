// Part of the OkHttpUtils replacement (see com.zdc.http.okhttp.OkHttpUtils): a multipart POST
// builder; files2 maps each form field to {file name: file}.
package com.zdc.http.okhttp.builder;

import com.zdc.http.okhttp.RequestCall;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PostFormBuilder extends GetBuilder {
    private Map<String, Map<String, File>> files;

    @Override
    public PostFormBuilder url(String url) {
        super.url(url);
        return this;
    }

    @Override
    public PostFormBuilder headers(Map<String, String> headers) {
        super.headers(headers);
        return this;
    }

    public PostFormBuilder files2(Map<String, Map<String, File>> files) {
        this.files = files;
        return this;
    }

    @Override
    public RequestCall build() {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        int parts = 0;
        if (files != null) {
            for (Map.Entry<String, Map<String, File>> field : files.entrySet()) {
                for (Map.Entry<String, File> file : field.getValue().entrySet()) {
                    body.addFormDataPart(field.getKey(), file.getKey(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), file.getValue()));
                    parts++;
                }
            }
        }
        if (parts == 0) {
            body.addFormDataPart("", "");
        }
        return new RequestCall(request().post(body.build()).build());
    }
}
