package com.mf.col.util;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.mf.col.R;

/**
 * Downloads a file the page asks for into the public Downloads folder, with the system's
 * download notification.
 */
public class DownUtil {
    /** The DownloadManager id, or -1 when there is nothing to download. */
    public static long downladFile(Activity activity, String url) {
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            Toast.makeText(activity, R.string.download_no_file, Toast.LENGTH_SHORT).show();
            return -1;
        }
        Uri uri = Uri.parse(url);
        String name = uri.getLastPathSegment() == null ? "download" : uri.getLastPathSegment();
        DownloadManager.Request request = new DownloadManager.Request(uri)
                .setTitle(name)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name);
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        long id = manager.enqueue(request);
        Toast.makeText(activity, activity.getString(R.string.download_started, name), Toast.LENGTH_SHORT).show();
        return id;
    }
}
