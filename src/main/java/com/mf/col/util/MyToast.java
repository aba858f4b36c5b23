package com.mf.col.util;

import android.content.Context;
import android.widget.Toast;

/**
 * A short toast; a new one replaces the one still showing.
 */
public class MyToast {
    private static Toast toast;

    public static void initToast(Context context, String text) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void initToast(Context context, int resId) {
        initToast(context, context.getString(resId));
    }
}
