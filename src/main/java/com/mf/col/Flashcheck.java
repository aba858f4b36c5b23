/*
 * Builds the one-key login screen's config, setting only the title and the button text from string
 * resources; every call makes a new config.
 */
package com.mf.col;

import android.content.Context;

import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

/**
 * The one-key login screen's look.
 */
public class Flashcheck {
    public static ShanYanUIConfig getUiConfig(Context context) {
        return new ShanYanUIConfig.Builder()
                .setNavText(context.getString(R.string.one_key_login_title))
                .setLogBtnText(context.getString(R.string.one_key_login_button))
                .build();
    }
}
