/*
 * Holds the preference key strings and builds the app's API URLs from the mutable ServiceHost.
 * ServiceHost and Url start from NetConfigUtil, may be replaced by the static block and later by
 * setServer. Each URL builder reads ServiceHost when it is called, so URLs built before a server
 * change keep the old origin.
 */
package com.mf.col.util;

import android.net.Uri;

import com.mf.network.NetConfigUtil;

/**
 * Preference keys and the server's URLs.
 *
 * The hosts are one setting: {@link #setServer(String)}, or the system property
 * {@code com.mf.col.server} at start, points the app at a server (for example the stand-in server on
 * this machine); {@link #onServer(String)} moves any of the app's own server URLs onto it.
 */
public class ConfigUtil {
    public static final String SERVER_PROPERTY = "com.mf.col.server";

    public static final String PASSPORTID = "passportID";
    public static final String PASSPORTNAME = "passportName";
    public static final String POWERKEY = "powerKey";
    public static final String PASSWORD = "password";
    public static final String COOKIE_LOCAL_MARKET = "cookieLocalMarket";
    public static final String COOKIE_LOCAL = "cookieLocal";
    public static final String DEVICEUUID = "deviceUUID";
    public static final String FIRSTLOGIN = "firstLogin";
    public static final String VERSIONCODEKEY = "version_code";
    public static final String VERSION = "lastVersion";
    public static final String FACEAUTHSTATE = "faceAuthState";
    public static final String HAVE_COPIED_ASSET = "haveCopiedAsset";
    public static final String HAVE_LOGINED_BEFORE = "haveLoginedBefore";
    public static final String ISSHOWGUIDE = "isShowGuide";
    public static final String LOGIN_INDEX_REMOTE = "loginIndexRemote";
    public static final String LOGIN_INDEX_ASSET = "loginIndexAsset";
    public static final String LOGIN_INDEX_LOCAL = "loginIndexLocal";
    public static final String MARKETPASSPORTID = "marketPassportID";
    public static final String MARKETPASSPORTKEY = "marketPassportKey";
    public static final String MARKETPASSPORTNAME = "marketPassportName";

    /** The real-name verification page of the H5 site. */
    public static final String verified = "#/real-name-verify";

    /**
     * Public and mutable. setServer keeps this pair and NetConfigUtil's pair equal, while a direct
     * assignment changes only one side.
     */
    public static String ServiceHost = NetConfigUtil.ServiceHost;
    public static String Url = NetConfigUtil.Url;

    static {
        // Runs at the first use of the class; an unset or empty property keeps the NetConfigUtil
        // defaults.
        String server = System.getProperty(SERVER_PROPERTY);
        if (server != null && !server.isEmpty()) {
            setServer(server);
        }
    }

    /** Points the API and the H5 site (here and in NetConfigUtil) at one server origin. */
    public static void setServer(String origin) {
        // Only one trailing slash is removed, so the "/api/v2/" paths added by api() do not begin
        // with a double slash.
        String base = origin.endsWith("/") ? origin.substring(0, origin.length() - 1) : origin;
        ServiceHost = base;
        Url = base;
        NetConfigUtil.ServiceHost = base;
        NetConfigUtil.Url = base;
    }

    /** The URL with its origin moved onto the configured server when it names one of the app's own hosts. */
    public static String onServer(String url) {
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        // Only hosts in this list count as the app's own; any other URL passes through unchanged.
        boolean own = host != null && (host.endsWith(".example") || host.equals("example") || host.equals("203.0.113.10"));
        // A URL whose host already appears after "://" in ServiceHost is on the configured server
        // and is returned as it is.
        if (!own || ServiceHost.contains("://" + host)) {
            return url;
        }
        // Everything from the first slash after the authority is kept, so an own-host URL with
        // path /p/q?x=1 becomes ServiceHost + "/p/q?x=1". With no such slash, the result is
        // ServiceHost alone.
        int start = url.indexOf("://") + 3;
        int end = url.indexOf('/', start);
        return ServiceHost + (end < 0 ? "" : url.substring(end));
    }

    private static String api(String api, String cmd) {
        // Every API URL carries cmd plus the fixed LangID=1, _isAjax=true and AppName=Android, so
        // builders append further parameters with "&".
        return ServiceHost + "/api/v2/" + api + "?cmd=" + cmd + "&LangID=1&_isAjax=true&AppName=Android";
    }

    private static String passport(String pid, String pname, String pkey) {
        // Each passport value is percent-encoded by Uri.encode, so a character such as & or = in a
        // key cannot split the query.
        return "&PassportID=" + Uri.encode(pid) + "&PassportName=" + Uri.encode(pname) + "&PowerKey=" + Uri.encode(pkey);
    }

    public static String uploadAvaterFile() {
        return api("fileApi", "default");
    }

    public static String uploadPinglunFile() {
        return api("fileApi", "comment");
    }

    public static String addFriend(String message, String passportName, String passportID, String powerKey) {
        // The message is encoded too, because it is free text.
        return api("friendApi", "addFriendByQrCode") + passport(passportID, passportName, powerKey)
                + "&Message=" + Uri.encode(message);
    }

    public static String getAdUrl(String pid, String pname, String pkey) {
        return api("adApi", "getAdAddress") + passport(pid, pname, pkey);
    }

    public static String getAdEventReportUrl(String event, String adId, String pid, String pname, String pkey) {
        return api("adApi", "reportAdEvent") + passport(pid, pname, pkey) + "&Event=" + Uri.encode(event)
                + "&AdID=" + Uri.encode(adId);
    }

    /**
     * Parameter order differs between builders; here pkey comes before pname. Each builder maps
     * its arguments onto passport in pid, pname, pkey order.
     */
    public static String getAllAuthState(String pid, String pkey, String pname) {
        return api("authApi", "getAllAuthState") + passport(pid, pname, pkey);
    }

    public static String getChangeFaceState(String pid, String state, String type, String pkey, String pname) {
        return api("faceApi", "changeFaceState") + passport(pid, pname, pkey) + "&State=" + Uri.encode(state)
                + "&Type=" + Uri.encode(type);
    }

    public static String getGoodsDetail(String pid, String pname, String pkey, String autoId) {
        return api("goodsApi", "getGoodsDetail") + passport(pid, pname, pkey) + "&AutoID=" + Uri.encode(autoId);
    }

    public static String userInfo(String pid, String pname, String pkey) {
        return api("userApi", "getUserInfo") + passport(pid, pname, pkey);
    }
}
