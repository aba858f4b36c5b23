package com.mf.col.util;

import android.net.Uri;

import com.mf.protocol.ServerUrlHelper;

/**
 * URLs of the version check and the step history.
 */
public class ImApi {
    /** Version check: the server answers the newest APK and H5 package for these versions. */
    public static String getWebVerCode(int apkVersionCode, String h5Version) {
        return ConfigUtil.ServiceHost + "/api/v2/versionApi?cmd=getVersion&ApkVersion=" + apkVersionCode
                + "&H5Version=" + Uri.encode(h5Version == null ? "" : h5Version)
                + "&AppType=2&LangID=1&_isAjax=true&AppName=Android";
    }

    public static String getTodayTrackUrl(int showType) {
        return ConfigUtil.onServer(ServerUrlHelper.getTodayTrackUrl(showType));
    }
}
