/*
 * Sends form-encoded POSTs to the face API path under ServiceHost over HttpURLConnection and
 * returns the answer body as UTF-8 text. addFace targets the getFistFaceImg command. postForm is
 * package-visible, and CheckUserFaceLogin calls it. Both calls block until the answer arrives or a
 * timeout passes, so they belong off the main thread.
 */
package com.mf.col.util;

import android.net.Uri;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Adds a detected face to the signed-in user's face set on the server.
 */
public class CreateFaceSet {
    static final String FACE_API = "/api/v2/faceApi";

    /** Posts the detected face's ids (FaceToken, RequestID, ImageID) and the passport to the face set command; the JSON answer. */
    public static String addFace(Map<String, String> params, String cookie) throws IOException {
        return postForm(ConfigUtil.ServiceHost + FACE_API + "?cmd=getFistFaceImg", params, cookie);
    }

    /** A blocking form POST with the cookie; the body of the answer. */
    static String postForm(String url, Map<String, String> params, String cookie) throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Keys and values are joined with & after Uri.encode, and a null value becomes empty.
            // For example, {Name: "a b", X: null} gives Name=a%20b&X=.
            body.append(body.length() > 0 ? "&" : "").append(Uri.encode(e.getKey())).append('=')
                    .append(Uri.encode(e.getValue() == null ? "" : e.getValue()));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Connecting and reading each give up after 15 seconds with an IOException.
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        if (!TextUtils.isEmpty(cookie)) {
            conn.setRequestProperty("Cookie", cookie);
        }
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return readBody(conn);
    }

    static String readBody(HttpURLConnection conn) throws IOException {
        int code = conn.getResponseCode();
        // Status codes of 400 and up read the error stream, which may be null; in that case the
        // loop reads nothing.
        try (InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while (in != null && (n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            if (code >= 400) {
                // An error status becomes an IOException carrying the code and the body, which
                // CheckUserFaceLogin turns into a flag "false" answer.
                throw new IOException("HTTP " + code + ": " + out.toString("UTF-8"));
            }
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
