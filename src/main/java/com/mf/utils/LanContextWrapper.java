/*
 * wrap hands the context and locale to AppUtils.updateResources and wraps the context it returns;
 * the wrapper adds nothing beyond ContextWrapper's delegation to that context.
 */
package com.mf.utils;

import android.content.Context;
import android.content.ContextWrapper;

import com.mf.col.util.AppUtils;

import java.util.Locale;

/**
 * A context in the given locale.
 */
public class LanContextWrapper extends ContextWrapper {
    public LanContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context context, Locale locale) {
        return new LanContextWrapper(AppUtils.updateResources(context, locale));
    }
}
