/*
 * Shows a short toast through the application context; String.valueOf turns a null message into
 * the text "null".
 */
package com.mf.ad;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts for the ad flow.
 */
public class TToast {
    public static void show(Context context, String msg) {
        Toast.makeText(context.getApplicationContext(), String.valueOf(msg), Toast.LENGTH_SHORT).show();
    }
}
