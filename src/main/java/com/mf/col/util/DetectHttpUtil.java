/*
 * Uploads a local JPEG to the face detect endpoint on ConfigUtil.ServiceHost as a one-part
 * multipart/form-data POST, and returns the response body as read by CreateFaceSet.readBody.
 */
package com.mf.col.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Sends a picture to the face service's detect call.
 */
public class DetectHttpUtil {
    /** Posts the JPEG at the path as image_file; the service's JSON (faces[].face_token, request_id, image_id). */
    public static String sendPost(String imageFilePath) throws IOException {
        // A random boundary makes it unlikely that the marker occurs inside the image bytes, where
        // it would cut the part short.
        String boundary = "----face" + UUID.randomUUID().toString().replace("-", "");
        HttpURLConnection conn = (HttpURLConnection) new URL(ConfigUtil.ServiceHost + "/facepp/v3/detect").openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        File file = new File(imageFilePath);
        // Both streams close when the block ends, so the request body is complete before the
        // response is read; a missing file throws FileNotFoundException from here.
        try (OutputStream out = conn.getOutputStream(); InputStream in = new FileInputStream(file)) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"image_file\"; filename=\""
                    + file.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            byte[] buf = new byte[4096];
            int n;
            // Streams the file in 4 KB chunks rather than loading the whole picture into memory.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // The closing delimiter ends with "--", which tells the server no more parts follow.
            out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        }
        return CreateFaceSet.readBody(conn);
    }
}
