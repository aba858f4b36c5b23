/*
 * Each check returns at its first failure, and verifyPositiveNumber runs verifyEmpty first, so
 * blank input gets EMPTY and the empty toast rather than the number toast.
 */
package com.mf.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.mf.col.R;

/**
 * Input checks: 0 when the input is fine, else a non-zero reason (with a toast when asked).
 */
public class VerificationUtil {
    public static final int EMPTY = 1;
    public static final int NOT_POSITIVE_NUMBER = 2;

    public static int verifyEmpty(Context context, String text, boolean showToast) {
        // Null, "" and whitespace-only text all count as empty; isEmpty handles null before trim
        // is reached.
        if (TextUtils.isEmpty(text) || text.trim().isEmpty()) {
            if (showToast) {
                Toast.makeText(context, R.string.input_empty, Toast.LENGTH_SHORT).show();
            }
            return EMPTY;
        }
        return 0;
    }

    public static int verifyPositiveNumber(Context context, String text, boolean showToast) {
        int empty = verifyEmpty(context, text, showToast);
        if (empty != 0) {
            return empty;
        }
        try {
            // "2.5" returns 0; "0", "-3" and "NaN" fail the comparison, and "abc" throws and is
            // caught, so all four end as NOT_POSITIVE_NUMBER.
            if (Double.parseDouble(text.trim()) > 0) {
                return 0;
            }
        } catch (NumberFormatException ignored) {
        }
        if (showToast) {
            Toast.makeText(context, R.string.input_positive_number, Toast.LENGTH_SHORT).show();
        }
        return NOT_POSITIVE_NUMBER;
    }
}
