/*
 * Keeps one process-wide object that holds session state for web pages: a cookie jar persisted
 * through SharedPreferences, the language, the three passport values, login data and a
 * Retrofit-built NetInterface. The object is created on the first instance() call using the
 * application context, and other code reads and writes its fields through getters and setters.
 * setCookiesParameters stores the passport values and turns them into cookies for the given url's
 * host. It passes them through rebuildCookies and replaces the jar's whole contents with the
 * result. getNetInterface returns null until initNetwork or setNetInterface has run.
 */
package com.mf.data;

import android.content.Context;
import android.util.Log;

import com.franmontiel.persistentcookiejar.ClearableCookieJar;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.mf.col.MyApplication;
import com.mf.network.RetrofitClient;
import com.mf.protocol.NetInterface;
import com.mf.protocol.login.LoginData;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class SharedH5Data {
    private String TAG = SharedH5Data.class.getSimpleName();
    /**
     * Created lazily by instance(); the constructor needs MyApplication's instance to exist
     * already.
     */
    private static SharedH5Data instance = null;//单例模式
    private ClearableCookieJar mCookieJar;
    @Deprecated
    private String mH5Cookie = null;
    /**
     * Defaults to "1" until setLanguage changes it.
     */
    private String mLanguage = "1";
    private String mPid = "";
    private String mPname = "";
    private String mPkey = "";
    private LoginData mUserData;
    private NetInterface mNetInterface = null;

    public static SharedH5Data instance() {
        if (instance == null) {
            instance = new SharedH5Data(MyApplication.getInstance());
        }
        return instance;
    }

    private SharedH5Data(Context context) {
        // Cookies put here are held by SetCookieCache in memory and also written to
        // SharedPreferences, so they outlive the process.
        mCookieJar = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(context));
    }

    public ClearableCookieJar getCookieJar() {
        return mCookieJar;
    }

    public NetInterface getNetInterface() {
        return mNetInterface;
    }

    public void setNetInterface(NetInterface mNetInterface) {
        this.mNetInterface = mNetInterface;
    }

    @Deprecated
    public String getH5Cookie() {
        return mH5Cookie;
    }

    @Deprecated
    public void setH5Cookie(String h5Cookie) {
        mH5Cookie = h5Cookie;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public String getPid() {
        return mPid;
    }

    public String getPkey() {
        return mPkey;
    }

    public String getPname() {
        return mPname;
    }

    public void setCookiesParameters(String url, String pid, String pkey, String pname) {
        mPid = pid;
        mPkey = pkey;
        mPname = pname;

        String[] split = url.toLowerCase().split("://");
        String host = split[1].split("[:/?#]")[0];

        boolean isHttps = split[0].contains("https");
        // One builder is reused, so domain and secure stay set and only name and value change
        // before each build. No expiry is set, so all three are session cookies; that is why
        // rebuildCookies finds no persistent cookie and returns them unchanged.
        Cookie.Builder builder = new Cookie.Builder();
        if (isHttps) builder.secure();
        builder.domain(host);

        Cookie pn = builder.name("passport_CliendPassportName").value(mPname).build();
        Cookie pk = builder.name("passport_CliendPassportKey").value(mPkey).build();
        Cookie pi = builder.name("passportID").value(mPid).build();
        ArrayList<Cookie> cookies = new ArrayList<>();
        cookies.add(pn);
        cookies.add(pk);
        cookies.add(pi);
        // httpUrl stays null if the url cannot be parsed as a URL.
        HttpUrl httpUrl = null;
        try {
            httpUrl = HttpUrl.get(new URL(url));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        List<Cookie> rebuild = rebuildCookies(cookies);
        // Clearing drops every stored cookie for every host, so only the three passport cookies
        // remain afterwards.
        SharedH5Data.instance().getCookieJar().clear();//先清除cookie后再设置
        SharedH5Data.instance().getCookieJar().saveFromResponse(httpUrl, rebuild);
    }

    public void setLanguage(String language) {
        mLanguage = language;
    }

    public LoginData getUserData() {
        return mUserData;
    }

    public void setUserData(LoginData userData) {
        mUserData = userData;
    }

    /**
     * synchronized so that two threads racing here build only one NetInterface; later calls keep
     * the first one.
     */
    public synchronized void initNetwork(Context context) {
        if (mNetInterface == null) {
            mNetInterface = RetrofitClient.getClient(context).create(NetInterface.class);
        }
    }

    /**
     * 去掉JSESSIONID cookie,并把会话cookie改为带过期时间的cookie
     */
    private List<Cookie> rebuildCookies(List<Cookie> cookies) {
        // Only the first JSESSIONID is removed. The later loop rebuilds only the last
        // non-persistent cookie, and it takes the expiry of the last persistent one.
        int sessionIndex = -1;
        //寻找session  cookie
        for (Cookie cookie : cookies) {
            if (cookie.name().equals("JSESSIONID")) {
                sessionIndex = cookies.indexOf(cookie);
                break;
            }
        }
        //代替原来的session  cookie
        int insteadIndex = -1;
        long expireAt = -1;

        if (sessionIndex >= 0) {
            cookies.remove(sessionIndex);
        }

        for (int i = 0; i < cookies.size(); i++) { //寻找session  cookie位置
            Log.d(TAG, cookies.get(i).name() + "  value:" + cookies.get(i).value());
            if (!cookies.get(i).persistent())
                insteadIndex = i;
            if (cookies.get(i).persistent())
                expireAt = cookies.get(i).expiresAt();
        }
        Log.d(TAG, cookies.toString());

        // The rebuilt cookie copies name, value, domain, path and flags, and moves to the end of
        // the list. Without a persistent cookie to take the expiry from, the list stays as it is.
        if (insteadIndex >= 0 && expireAt >= 0) {
            Cookie c = cookies.get(insteadIndex);
            Cookie.Builder builder = new Cookie.Builder();
            builder.value(c.value()).
                    name(c.name()).
                    expiresAt(expireAt).
                    domain(c.domain()).
                    path(c.path());
            if (c.secure()) builder.secure();
            if (c.httpOnly()) builder.httpOnly();
            if (c.hostOnly()) builder.hostOnlyDomain(c.domain());
            //生成人为session cookie
            Cookie cookie = builder.build();
            // The list is changed in place, and the same list is returned.
            cookies.remove(insteadIndex);//取代原来的cookie
            cookies.add(cookie);
        }

        return cookies;
    }
}
