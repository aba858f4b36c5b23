/*
 * A full-screen popup on a dimmed background that offers an app update: showPopw2 fills in the
 * version and change log, then shows it centred on the activity. The update button starts
 * DownloadApk_Activity with the APK URL and a target file in the cache directory. When the update
 * is forced, the close button is hidden and the popup stays open after the button is pressed.
 */
package com.mf.col.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mf.col.R;
import com.mf.col.activity.DownloadApk_Activity;

import java.io.File;

/**
 * The "new version" popup: the version, what changed, and an update button that downloads and
 * installs the APK (DownloadApk_Activity). A forced update cannot be closed.
 */
public class MyPopupWindow extends PopupWindow {
    private final Activity activity;
    /**
     * Set on each showPopw2 call; read by isForced and by the update button's listener.
     */
    private boolean forced;

    public MyPopupWindow(Activity activity) {
        // The content view fills the screen, so the background drawable covers everything behind
        // the dialog.
        super(activity.getLayoutInflater().inflate(R.layout.popw_update, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.activity = activity;
        // Half-transparent black scrim behind the dialog.
        setBackgroundDrawable(new ColorDrawable(0x80000000));
    }

    public boolean isForced() {
        return forced;
    }

    public void showPopw2(final String apkUrl, boolean forced, String changeLog, String versionText) {
        this.forced = forced;
        // The same content view is reused, so each call rebinds the texts and the listeners.
        View view = getContentView();
        ((TextView) view.findViewById(R.id.update_version_tv)).setText(activity.getString(R.string.update_version, versionText));
        TextView log = view.findViewById(R.id.update_log_tv);
        log.setText(changeLog);
        // An empty or null change log hides the log view instead of leaving a blank gap.
        log.setVisibility(TextUtils.isEmpty(changeLog) ? View.GONE : View.VISIBLE);
        View close = view.findViewById(R.id.update_close_tv);
        close.setVisibility(forced ? View.GONE : View.VISIBLE);
        close.setOnClickListener(v -> dismiss());
        view.findViewById(R.id.update_now_tv).setOnClickListener(v -> {
            // The external cache dir can be null when external storage is unavailable; the
            // internal cache is then used.
            File apk = new File(activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir(),
                    "update.apk");
            activity.startActivity(new Intent(activity, DownloadApk_Activity.class)
                    .putExtra("downLoadUrl", apkUrl).putExtra("filepath", apk.getAbsolutePath()));
            // A forced popup stays on screen, so the user cannot get past it without updating.
            if (!MyPopupWindow.this.forced) {
                dismiss();
            }
        });
        // When forced, outside taps and the back key are not taken by the popup, so neither
        // dismisses it.
        setOutsideTouchable(!forced);
        setFocusable(!forced);
        showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
}
