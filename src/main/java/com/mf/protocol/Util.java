package com.mf.protocol;

import android.text.TextUtils;

import com.mf.col.util.ConfigUtil;

public class Util {
	private static final String TAG = "Util";

	public static String replaceResourceUrlIfNeeded(String url) {
		// Null or empty input comes back unchanged.
		if (TextUtils.isEmpty(url)) {
			return url;
		}
		// relative paths are served from the static resource host
		if (!url.startsWith("http")) {
			return ConfigUtil.onServer("https://assets.example:9443" + url);
		}
		// Anything starting with "http", https included, is kept as given.
		return url;
	}
}
