/*
 * Drives MainWebViewActivity through the calls the H5 page makes on its JavaScript bridge and
 * through the WebViewClient the shell installs. RecordingWebView records every URL loaded, and the
 * Backend rule answers update, download and account requests. Effects are read back from the calls
 * the shell makes into the page, from preferences, and from Robolectric's records of toasts,
 * dialogs, popups, clipboard, downloads and started activities. Work that finishes off the main
 * thread is awaited with Backend.until; work posted with a delay is run by idling the main looper
 * for a fixed time.
 */
package com.mf.col.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.mf.col.MyApplication;
import com.mf.col.R;
import com.mf.col.testing.Backend;
import com.mf.col.testing.RecordingWebView;
import com.mf.col.util.ConfigUtil;
import com.mf.col.util.PreferenceUtils;
import com.mf.data.SharedH5Data;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** The H5 shell and its JavaScript bridge, called as the page calls it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class MainWebViewActivityTest {
    @Rule
    public Backend backend = new Backend();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * getView of the shared MyApplication.mwebview gives the platform WebView whose shadow holds
     * the installed client and the reload count.
     */
    private static WebView page() {
        return (WebView) MyApplication.mwebview.getView();
    }

    @Test
    @Config(qualifiers = "ja-rJP")
    public void pageLoadTellsThePageTheStatusBarAppNameAndAppInfo() throws Exception {
        PreferenceUtils.setPrefString(app, ConfigUtil.DEVICEUUID, "device-1");
        // firstTimeStartApp true and a stored DEVICEUUID set up the app info reported on page
        // load, so the udid is known in advance.
        new Shell(new Intent().putExtra("firstTimeStartApp", true));
        shadowOf(page()).getWebViewClient().onPageFinished(page(), "http://localhost:8080/index.html");

        assertNotNull(Shell.awaitCall("_getAppStatusHeightCallJs").getString("message"));
        assertEquals("Android", Shell.calls("_printAppNameCallJs").get(0));
        JSONObject info = Shell.awaitCall("_getAppInfoCallJs");
        assertEquals("device-1", info.getString("udid"));
        assertEquals("1.0.0", info.getString("versionNumber"));
        // the device's Japanese is the page's language 4
        assertEquals("4", Shell.awaitCall("setOSLanguageCallJs").getString("language"));
    }

    @Test
    public void aTappedLinkIsLoadedOnce() {
        new Shell();
        String link = "http://localhost:8080/index.html#/my-steps";
        // Returning true means the shell takes the link over and loads it itself; the count of 1
        // guards against the link also being loaded a second time.
        assertTrue(shadowOf(page()).getWebViewClient().shouldOverrideUrlLoading(page(), link));
        assertEquals(1, Collections.frequency(RecordingWebView.LOADED, link));
    }

    @Test
    public void theOpenUrlOfTheStartIsLoadedOnceNotOnEveryResume() {
        // Clearing earlier loads makes the counts below start from this shell.
        RecordingWebView.LOADED.clear();
        ActivityController<MainWebViewActivity> shell = Robolectric
                .buildActivity(MainWebViewActivity.class, new Intent().putExtra("open_url", "/my-steps")).setup();
        // A relative open_url of /my-steps is loaded as a hash route of the local index page.
        String opened = "http://localhost:8080/index.html#/my-steps";
        // Two seconds of looper time let any delayed load run before counting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, Collections.frequency(RecordingWebView.LOADED, opened));
        // back from the camera or another screen
        shell.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Still one after the resume, so the open_url is used up by the first load.
        assertEquals(1, Collections.frequency(RecordingWebView.LOADED, opened));
    }

    @Test
    public void changeLanguageStoresTheCodeAndAppliesIt() {
        Shell shell = new Shell();
        // Language code 4 must be stored under the plain "language" key, applied as Locale.JAPAN
        // to the activity's configuration, and kept in SharedH5Data for the page.
        shell.bridge.callChangeLanguageAction("{\"language\":\"4\"}");
        assertEquals("4", PreferenceUtils.getPrefString(app, "language", ""));
        assertEquals(Locale.JAPAN, shell.activity.getResources().getConfiguration().getLocales().get(0));
        assertEquals("4", SharedH5Data.instance().getLanguage());
    }

    @Test
    public void newerApkShowsTheUpdatePopupWhoseButtonStartsTheDownload() {
        // The server gets a newer release named 2.0.0, which the test expects to be offered as the
        // APK at /download/apk/2.apk.
        backend.server.store().release(true, 2, "2.0.0", "Faster steps", false);
        Shell shell = new Shell();
        shell.bridge.callGetHtmlVersion("{\"message\":\"1\"}");
        // The popup appears only after the version check answers, so the test waits for it instead
        // of checking at once.
        Backend.until(() -> shadowOf(app).getLatestPopupWindow() != null
                && shadowOf(app).getLatestPopupWindow().isShowing());
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertEquals("New version 2.0.0", ((TextView) popup.getContentView().findViewById(R.id.update_version_tv)).getText().toString());

        popup.getContentView().findViewById(R.id.update_now_tv).performClick();
        // Tapping update must start DownloadApk_Activity with the release's APK URL and dismiss
        // the popup.
        Intent download = shell.started(DownloadApk_Activity.class);
        assertEquals(backend.server.origin() + "/download/apk/2.apk", download.getStringExtra("downLoadUrl"));
        assertFalse(popup.isShowing());
    }

    @Test
    public void newerH5PackageIsDownloadedUnzippedAndThePageReloaded() throws Exception {
        backend.server.store().release(false, 7, "7", "", false);
        new File(app.getFilesDir(), "h5/ROOT").mkdirs();
        Files.write(new File(app.getFilesDir(), "h5/ROOT/index.html").toPath(), "old".getBytes(StandardCharsets.UTF_8));
        // An old index.html and a stored LOGIN_INDEX_REMOTE route set up the reload: after package
        // 7 is unpacked into h5/ROOT, the local index must load again with h5version=new and the
        // stored #/index route.
        PreferenceUtils.setPrefString(app, ConfigUtil.LOGIN_INDEX_REMOTE, ConfigUtil.Url + "/#/index");
        Shell shell = new Shell();
        shell.bridge.callGetHtmlVersion("{\"message\":\"1\"}");
        // The H5 package update is confirmed through a dialog, not the popup used for the APK.
        Backend.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();

        File version = new File(app.getFilesDir(), "h5/ROOT/version.txt");
        Backend.until(() -> version.exists() && RecordingWebView.LOADED.contains("http://localhost:8080/index.html?h5version=new#/index"));
        // version.txt must hold the package version the server released.
        assertEquals("7", new String(Files.readAllBytes(version.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void upToDateAnswerTellsTheUserWhenAsked() {
        Shell shell = new Shell();
        // With hasNoUpdateHint true, an up-to-date answer must show the no_update_hint toast.
        shell.bridge.callGetHtmlVersion("{\"message\":\"1\",\"hasNoUpdateHint\":true}");
        Backend.until(() -> app.getString(R.string.no_update_hint).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void downloadActionHandsTheFileToTheDownloadManager() {
        Shell shell = new Shell();
        shell.bridge.callDownLoadAction("{\"fileUrl\":\"" + backend.server.origin() + "/download/apk/1.apk\"}");
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The file URL must be queued as the first DownloadManager request.
        assertEquals(backend.server.origin() + "/download/apk/1.apk",
                shadowOf(shadowOf(manager).getRequest(0)).getUri().toString());

        // A request without fileUrl must show the download_no_file toast.
        shell.bridge.callDownLoadAction("{}");
        assertEquals(app.getString(R.string.download_no_file), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearCacheEmptiesTheCacheFolderAndCallsBack() throws Exception {
        Shell shell = new Shell();
        // The file is placed in the private directory from getDir("cache"), the folder the clear
        // action is checked against.
        File cached = new File(shell.activity.getDir("cache", Context.MODE_PRIVATE), "page.bin");
        Files.write(cached.toPath(), new byte[]{1, 2, 3});
        shell.bridge.clearWebviewCacheAction("{\"callBack\":\"cacheCleared\"}");
        Backend.until(() -> !Shell.calls("cacheCleared").isEmpty());
        assertFalse(cached.exists());
    }

    @Test
    public void pasteBoardTakesTheTextWithoutImagesAndGivesItBack() {
        Shell shell = new Shell();
        // The img tag is stripped and the escaped entities are unescaped, so the stored text is "a
        // <b>".
        shell.bridge.callPasteBoardAction("a <img src='x.png'>&lt;b&gt;");
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("a <b>", clip.getText().toString());
        assertEquals("a <b>", shell.bridge.getPasteBoardContext());
        // an empty clipboard
        clip.clearPrimaryClip();
        // An empty clipboard reads back as an empty string; the copy_success toast checked next
        // was raised by the earlier copy.
        assertEquals("", shell.bridge.getPasteBoardContext());
        assertEquals(app.getString(R.string.copy_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void oneKeyLoginOnWifiAsksTheUserForMobileData() throws Exception {
        // The one-key login SDK is set up with AppStart's app id and key before the page asks for
        // a login.
        OneKeyLoginManager.getInstance().set(app, AppStart.flashCheckAppId, AppStart.flashCheckAppKey);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With the active network on Wi-Fi, the one-key login must stop with the onkey_error_my
        // toast and never call the page's oneKeyDone.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Shell shell = new Shell();
        shell.bridge.callOneKeyLoginAction("{\"method\":\"oneKeyDone\"}");
        Backend.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.onkey_error_my), ShadowToast.getTextOfLatestToast());
        assertTrue(Shell.calls("oneKeyDone").isEmpty());
    }

    /**
     * A minimal GET for a sub-resource, with no headers, which is enough for
     * shouldInterceptRequest to look up the URL.
     */
    private static WebResourceRequest get(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
    }

    @Test
    public void localH5PackageServesTheSitesScriptsAndImages() throws Exception {
        File root = new File(app.getFilesDir(), "h5/ROOT");
        root.mkdirs();
        Files.write(new File(root, "index.html").toPath(), "<html></html>".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(root, "app.js").toPath(), "var steps = 1;".getBytes(StandardCharsets.UTF_8));
        new Shell();
        WebViewClient client = shadowOf(page()).getWebViewClient();

        // Requests under ConfigUtil.Url are answered from h5/ROOT: the query string is ignored
        // when finding app.js, and a missing file, whether an image or an html page, gets null and
        // is left to the network.
        WebResourceResponse script = client.shouldInterceptRequest(page(), get(ConfigUtil.Url + "/app.js?v=3"));
        assertEquals("application/x-javascript", script.getMimeType());
        assertEquals("var steps = 1;", new String(script.getData().readAllBytes(), StandardCharsets.UTF_8));
        assertEquals(null, client.shouldInterceptRequest(page(), get(ConfigUtil.Url + "/missing.png")));
        assertEquals(null, client.shouldInterceptRequest(page(), get(ConfigUtil.Url + "/about.html")));
    }

    @Test
    public void offlinePageLoadShowsTheErrorPageWhichReloads() {
        Shell shell = new Shell();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the device reports being offline here.
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(page()).getWebViewClient().onPageFinished(page(), "http://localhost:8080/index.html");
        assertEquals(app.getString(R.string.check_network), ShadowToast.getTextOfLatestToast());
        PopupWindow error = shadowOf(app).getLatestPopupWindow();
        assertTrue(error.isShowing());
        // Taking the reload count before the tap shows that tapping the error page reloads exactly
        // once.
        int reloads = shadowOf(page()).getReloadInvocations();
        error.getContentView().findViewById(R.id.error_rl).performClick();
        assertFalse(error.isShowing());
        assertEquals(reloads + 1, shadowOf(page()).getReloadInvocations());
    }

    @Test
    public void backKeyOnAHomePageWarnsBeforeExitAndOnTheHotMapOpensTodaysSteps() {
        Shell shell = new Shell();
        // Loading the #/index route makes it the current page for the back key.
        MyApplication.mwebview.loadUrl("http://localhost:8080/index.html#/index");
        shell.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(0, KeyEvent.KEYCODE_BACK));
        // On #/index the first back press only warns with click_exit_tip.
        assertEquals(app.getString(R.string.click_exit_tip), ShadowToast.getTextOfLatestToast());

        // On #/hot-map the back key must open TodayStepActivity instead.
        MyApplication.mwebview.loadUrl("http://localhost:8080/index.html#/hot-map");
        shell.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(0, KeyEvent.KEYCODE_BACK));
        shell.started(TodayStepActivity.class);
    }
}
