/*
 * Robolectric tests for WebActivity, opened with load_url, title and background colours, title
 * text and hide_right_text extras. open clears RecordingWebView.LOADED so that each test sees only
 * its own loads, then drains the activities started during setup. Tests call the page bridge
 * directly through mInterfaceJs, idle the main looper where the bridge posts its work, and read
 * the outcome from views, the window, started intents or Shell's recorded page calls.
 */
package com.mf.col.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.mf.col.R;
import com.mf.col.scanView.QrScanActivity;
import com.mf.col.testing.Backend;
import com.mf.col.testing.RecordingWebView;
import com.mf.col.util.ConfigUtil;
import com.mf.col.util.PreferenceUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.Collections;

/** The second H5 screen, opened as the merchant list opens it, and the bridge calls it has its own way. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class WebActivityTest {
    @Rule
    public Backend backend = new Backend();
    private final Application app = RuntimeEnvironment.getApplication();

    private WebActivity open(String url) {
        RecordingWebView.LOADED.clear();
        Intent intent = new Intent(app, WebActivity.class).putExtra("load_url", url)
                .putExtra("title_color", "#FF4B5A").putExtra("bg_color", "#ffffff")
                .putExtra("title_text", "Red packet record").putExtra("hide_right_text", true);
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // Each getNextStartedActivity call removes one intent, so the queue ends empty and later
        // assertions see only intents caused by the test itself.
        while (shadowOf(web).getNextStartedActivity() != null) {
            // the permission requests of the start
        }
        return web;
    }

    @Test
    public void opensWithTheTitleBarOfItsExtrasAndLoadsTheUrl() {
        String url = backend.server.origin() + "/index.html#/punch/bonus-record?autoID=101&from=appPage";
        WebActivity web = open(url);
        assertEquals("Red packet record", ((TextView) web.findViewById(R.id.toolbar_title_tv)).getText().toString());
        assertEquals(View.GONE, web.findViewById(R.id.toolbar_title_right_tv).getVisibility());
        // The "#FF4B5A" extra has no alpha, so it is parsed as opaque: 0xFFFF4B5A.
        assertEquals(0xFFFF4B5A, ((ColorDrawable) web.findViewById(R.id.title_bar_rl).getBackground()).getColor());
        assertTrue(RecordingWebView.LOADED.contains(url));
        // file pages get no access to other origins
        com.tencent.smtt.sdk.WebView page = web.findViewById(R.id.webview_im);
        // The settings sit on the platform WebView returned by getView.
        assertFalse(((android.webkit.WebView) page.getView()).getSettings().getAllowUniversalAccessFromFileURLs());
    }

    @Test
    public void aTappedLinkIsLoadedOnce() {
        WebActivity web = open(backend.server.origin() + "/index.html");
        android.webkit.WebView page = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) web.findViewById(R.id.webview_im)).getView();
        String link = backend.server.origin() + "/index.html#/punch/rules";
        // Returning true means the client handles the link; a count of exactly one shows that it
        // loads the link itself and that the WebView does not load it a second time.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));
        assertEquals(1, Collections.frequency(RecordingWebView.LOADED, link));
    }

    @Test
    public void backActionGoesBackInsideThePageAndClosesOnAHomePage() {
        WebActivity web = open(backend.server.origin() + "/index.html#/punch/detail");
        com.tencent.smtt.sdk.WebView page = web.findViewById(R.id.webview_im);
        ShadowWebView history = shadowOf((android.webkit.WebView) page.getView());
        // the user went on from the first page to the rules
        history.pushEntryToHistory(backend.server.origin() + "/index.html#/punch/detail");
        history.pushEntryToHistory(backend.server.origin() + "/index.html#/punch/rules");
        page.loadUrl(backend.server.origin() + "/index.html#/punch/rules");
        web.mInterfaceJs.callBackAction();
        ShadowLooper.idleMainLooper();
        assertFalse(web.isFinishing());
        assertEquals(1, history.getGoBackInvocations());

        // From /punch/my the same back action finishes the screen instead of going back.
        page.loadUrl(backend.server.origin() + "/index.html#/punch/my");
        web.mInterfaceJs.callBackAction();
        ShadowLooper.idleMainLooper();
        assertTrue(web.isFinishing());
    }

    @Test
    public void offlineConfirmReopensTheShellOnItsLoginPageAndClosesTheScreens() {
        WebActivity web = open(backend.server.origin() + "/index.html#/punch/my");
        web.mInterfaceJs.offlineConfirmAction();
        ShadowLooper.idleMainLooper();
        Intent shell = shadowOf(web).getNextStartedActivity();
        assertEquals(MainWebViewActivity.class.getName(), shell.getComponent().getClassName());
        // The offline URL is a fixed localhost:8080 login address, not derived from the backend's
        // origin.
        assertEquals("http://localhost:8080/index.html#/login", shell.getStringExtra("offline_url"));
        assertTrue(web.isFinishing());
    }

    @Test
    public void qrScanComesBackAsAResultToThisPage() throws Exception {
        WebActivity web = open(backend.server.origin() + "/index.html#/pay");
        // callBack names the page function that receives the scan, and Shell.awaitCall waits on
        // that name.
        web.mInterfaceJs.callQrcodeScanAction("{\"headBg\":\"#FF4B5A\",\"callBack\":\"scanned\"}");
        ShadowActivity.IntentForResult scan = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(QrScanActivity.class.getName(), scan.intent.getComponent().getClassName());
        // new_web marks the scan as started from this screen, so the result returns here by
        // onActivityResult.
        assertTrue(scan.intent.getBooleanExtra("new_web", false));
        shadowOf(web).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("rawResult", "PAY-42"));
        assertEquals("PAY-42", Shell.awaitCall("scanned").getString("message"));
        // a scanned text with quotes stays one string in the page's call
        web.mInterfaceJs.callQrcodeScanAction("{\"headBg\":\"#FF4B5A\",\"callBack\":\"scanned\"}");
        scan = shadowOf(web).getNextStartedActivityForResult();
        // An apostrophe and double quotes must arrive intact, so the page call has to escape the
        // scanned text and not cut it off.
        shadowOf(web).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("rawResult", "Ann's \"shop\""));
        assertEquals("Ann's \"shop\"", Shell.awaitCall("scanned").getString("message"));
    }

    @Test
    public void statusBarStyleOneIsDarkTextAndZeroLightText() {
        WebActivity web = open(backend.server.origin() + "/index.html");
        View decor = web.getWindow().getDecorView();
        // barStyle "1" sets SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, which gives dark status icons; "0"
        // clears that flag.
        web.mInterfaceJs.callChangeStatusBar("{\"barStyle\":\"1\"}");
        ShadowLooper.idleMainLooper();
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        web.mInterfaceJs.callChangeStatusBar("{\"barStyle\":\"0\"}");
        ShadowLooper.idleMainLooper();
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Test
    public void logoutClearsTheLoginButKeepsThisScreenAndAnEmptyClipboardReadsEmpty() {
        WebActivity web = open(backend.server.origin() + "/index.html");
        PreferenceUtils.setPrefString(app, ConfigUtil.COOKIE_LOCAL_MARKET, "passportID=1");
        web.mInterfaceJs.callLogoutAction();
        // The default "x" tells a missing key apart from the stored empty string that logout
        // writes.
        assertEquals("", PreferenceUtils.getPrefString(app, ConfigUtil.COOKIE_LOCAL_MARKET, "x"));
        assertFalse(web.isFinishing());

        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).clearPrimaryClip();
        // A cleared clipboard reads as the empty string, not null.
        assertEquals("", web.mInterfaceJs.getPasteBoardContext());
    }
}
