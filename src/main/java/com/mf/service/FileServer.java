/*
 * Serves the offline H5 package over HTTP on the loopback address. Each request path is mapped
 * either into the APK's web/ assets or into files/h5/ROOT/, depending on a flag that setAccessFile
 * switches at run time. Requests outside the tree get 403, missing files get 404, and everything
 * else is streamed with a MIME type guessed from the extension.
 */
package com.mf.service;

import android.content.Context;
import android.content.res.AssetManager;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import fi.iki.elonen.NanoHTTPD;

/**
 * The local web server (http://localhost:PORT/) of the offline H5 package: from the APK's assets
 * (web/) until the package has been copied, then from files/h5/ROOT/.
 */
public class FileServer extends NanoHTTPD {
    private final Context context;
    /**
     * volatile because setAccessFile is called from the app while NanoHTTPD's request threads read
     * the flag.
     */
    private volatile boolean accessAssets = true;

    public FileServer(Context context, int port) {
        super("127.0.0.1", port);
        // The application context is kept so the server does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    /** true: serve from the assets' web/; false: from files/h5/ROOT/. */
    public void setAccessFile(boolean fromAssets) {
        accessAssets = fromAssets;
    }

    @Override
    public Response serve(IHTTPSession session) {
        String path = session.getUri();
        // The site root maps to index.html.
        if (path == null || path.equals("/") || path.isEmpty()) {
            path = "/index.html";
        }
        // Any path containing ".." gets 403 before a stream is opened, instead of being resolved
        // against the serving folder.
        if (path.contains("..")) {
            return newFixedLengthResponse(Response.Status.FORBIDDEN, MIME_PLAINTEXT, "Forbidden");
        }
        String ext = MimeTypeMap.getFileExtensionFromUrl(path);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (mime == null) {
            // When Android's extension table has no entry, a suffix check covers .js, .css and
            // .html, and anything else is sent as binary.
            mime = path.endsWith(".js") ? "application/javascript" : path.endsWith(".css") ? "text/css"
                    : path.endsWith(".html") ? "text/html" : "application/octet-stream";
        }
        try {
            InputStream in;
            long length;
            if (accessAssets) {
                AssetManager assets = context.getAssets();
                in = assets.open("web" + path);
                // The asset stream's available() count is used as the response length.
                length = in.available();
            } else {
                File file = new File(context.getFilesDir(), "h5/ROOT" + path);
                in = new FileInputStream(file);
                // The length comes from the file on disk, so the response has a fixed
                // Content-Length.
                length = file.length();
            }
            return newFixedLengthResponse(Response.Status.OK, mime, in, length);
        } catch (IOException e) {
            // A missing asset or file ends here, because FileNotFoundException is an IOException,
            // and the browser gets 404.
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found");
        }
    }
}
