package com.mf.utils;

import com.mf.col.MyApplication;

import java.util.Locale;

public class LanguageUtil {
    private static final int HIGHEST_CODE = 26;

    /**
     * The app's language code for a system language and country (the codes MyApplication.getPreferredLan
     * knows), -1 when the app does not support the language.
     */
    public static int toSupportedLanguageId(String language, String country) {
        if ("zh".equals(language) && ("HK".equals(country) || "MO".equals(country))) {
            country = "TW";
        }
        int sameLanguage = -1;
        for (int code = 1; code <= HIGHEST_CODE; code++) {
            Locale locale = MyApplication.getPreferredLan(null, code);
            if (locale == null || !locale.getLanguage().equals(language)) {
                continue;
            }
            if (locale.getCountry().isEmpty() || locale.getCountry().equalsIgnoreCase(country)) {
                return code;
            }
            if (sameLanguage < 0) {
                sameLanguage = code;
            }
        }
        return sameLanguage;
    }
}
