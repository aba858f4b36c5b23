/*
 * A dialog showing progress, one per Context, kept in a weak map. show(resId) shows a spinner
 * until dismissDialog or a result call. A result call swaps the spinner for a success or failure
 * icon and closes the dialog itself after 1500 ms. Every entry point first cancels any close still
 * pending.
 */
package com.mf.col.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mf.col.R;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * A progress HUD: a spinner with a message while work runs, then a short success or failure
 * message with its icon.
 */
public class ZProgressHUD extends Dialog {
    /**
     * How long a result stays on screen before the dialog closes itself, in milliseconds.
     */
    static final long RESULT_SHOW_MILLIS = 1500;
    /**
     * Weak keys let the map entry go once a screen's Context is no longer referenced.
     */
    private static final Map<Context, ZProgressHUD> INSTANCES = new WeakHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable instance, so that removeCallbacks can find and cancel it.
     */
    private final Runnable dismiss = this::dismiss;
    private final TextView message;
    private final ProgressBar spinner;
    private final ImageView icon;

    private ZProgressHUD(Context context) {
        super(context, R.style.DialogTheme);
        setContentView(R.layout.dialog_progress_hud);
        setCanceledOnTouchOutside(false);
        message = findViewById(R.id.hud_message);
        spinner = findViewById(R.id.hud_spinner);
        icon = findViewById(R.id.hud_icon);
    }

    /** The HUD of this screen. */
    public static synchronized ZProgressHUD getInstance(Context context) {
        ZProgressHUD hud = INSTANCES.get(context);
        if (hud == null) {
            hud = new ZProgressHUD(context);
            INSTANCES.put(context, hud);
        }
        return hud;
    }

    public void show(int resId) {
        // Without this, the timer from an earlier result would close the dialog shown now.
        handler.removeCallbacks(dismiss);
        message.setText(resId);
        spinner.setVisibility(View.VISIBLE);
        icon.setVisibility(View.GONE);
        show();
    }

    public void dismissDialog() {
        handler.removeCallbacks(dismiss);
        dismiss();
    }

    public void dismissWithSuccess(String msg) {
        showResult(R.drawable.hud_success, msg);
    }

    public void dismissWithFailure() {
        showResult(R.drawable.hud_failure, getContext().getString(R.string.upload_fail));
    }

    public void dismissWithFailure(String msg) {
        showResult(R.drawable.hud_failure, msg);
    }

    private void showResult(int iconRes, String msg) {
        handler.removeCallbacks(dismiss);
        message.setText(msg);
        spinner.setVisibility(View.GONE);
        icon.setImageResource(iconRes);
        icon.setVisibility(View.VISIBLE);
        show();
        // The close is posted on the main looper, so it runs 1500 ms later on the UI thread.
        handler.postDelayed(dismiss, RESULT_SHOW_MILLIS);
    }
}
