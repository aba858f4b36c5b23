/*
 * Sends broadcasts shaped like the push client's received and opened notifications, then follows
 * them into MainWebViewActivity and WebActivity. A received push shows a notice dialog whose
 * button sends the link to the page through setH5PageLinkCallJs and clears the system
 * notification. An opened push starts the shell, which hands the link on after the page finishes
 * loading. While a notice is open, a later one is held until the page calls callAlertAction, in
 * either screen.
 */
package com.mf.col.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.mf.col.MyApplication;
import com.mf.col.R;
import com.mf.col.dialog.NoticeAlertDialogNew;
import com.mf.col.testing.Backend;
import com.mf.col.testing.RecordingWebView;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Pushes as the push client broadcasts them to the app's receiver, and the notices of both web screens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class PushTest {
    @Rule
    public Backend backend = new Backend();
    private final Application app = RuntimeEnvironment.getApplication();

    private void push(String action, int id, String title, String alert, String url) throws Exception {
        // is_jump 1 and content_type 4 go with the title and link into one JSON object, sent as a
        // string under the EXTRA key.
        JSONObject extra = new JSONObject().put("is_jump", 1).put("content_type", 4)
                .put("content_title", title).put("url", url);
        // The action is the push client's prefix plus RECEIVED or OPENED; the alert text and
        // notification id travel as extras of their own.
        app.sendBroadcast(new Intent("cn.jpush.android.intent." + action)
                .putExtra("cn.jpush.android.EXTRA", extra.toString())
                .putExtra("cn.jpush.android.ALERT", alert)
                .putExtra("cn.jpush.android.NOTIFICATION_ID", id));
        // Idling the main looper delivers the broadcast and runs what it posts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Dialog noticeShowing(String title, String content) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The title view must hold the push's title and update_text its alert.
        assertEquals(title, ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals(content, ((TextView) dialog.findViewById(R.id.update_text)).getText().toString());
        return dialog;
    }

    private static void open(Dialog notice) {
        notice.findViewById(R.id.bt_start_update).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(notice.isShowing());
    }

    @Test
    public void aReceivedPushShowsItsNoticeAndItsClickSendsTheLinkToThePage() throws Exception {
        new Shell();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A system notification with id 7 is posted first so the test can check that opening the
        // notice removes it.
        manager.notify(7, new Notification());

        push("NOTIFICATION_RECEIVED", 7, "Sale", "Half price today", "https://h5.example/#/sale");
        open(noticeShowing("Sale", "Half price today"));

        // The link reaches the page as a JSON object with a single path field.
        assertEquals("{\"path\":\"https://h5.example/#/sale\"}", Shell.calls("setH5PageLinkCallJs").get(0));
        assertNull(shadowOf(manager).getNotification(7));
        // the notice's broadcast stays inside the app
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            // Other actions are skipped; only this one must name the app's package.
            if (sent.getAction().equals("com.mf.col.jpush")) {
                assertEquals(app.getPackageName(), sent.getPackage());
            }
        }
    }

    @Test
    public void anOpenedPushOpensTheShellOnItsLink() throws Exception {
        push("NOTIFICATION_OPENED", 8, "Order", "Your order shipped", "https://h5.example/#/order/5");
        Intent started = shadowOf(app).getNextStartedActivity();
        // Resolving through the package manager checks the target whether the intent names the
        // class or only an action.
        assertEquals(MainWebViewActivity.class.getName(),
                app.getPackageManager().resolveActivity(started, 0).activityInfo.name);

        new Shell(started);
        android.webkit.WebView page = (android.webkit.WebView) MyApplication.mwebview.getView();
        // The link is sent only after onPageFinished; four seconds of looper time let a delayed
        // hand-off run.
        shadowOf(page).getWebViewClient().onPageFinished(page, "http://localhost:8080/index.html");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("https://h5.example/#/order/5", Shell.awaitCall("setH5PageLinkCallJs").getString("path"));
        // Exactly one call, so the link is not sent twice.
        assertEquals(1, Shell.calls("setH5PageLinkCallJs").size());

        // the same link opened in the second web screen
        RecordingWebView.LOADED.clear();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("load_url", backend.server.origin() + "/index.html")
                .putExtra("contentType", 4).putExtra("msgUrl", "https://h5.example/#/order/6")).setup().get();
        // webview_im is the SDK WebView; its getView gives the platform WebView holding the
        // client.
        page = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) web.findViewById(R.id.webview_im)).getView();
        shadowOf(page).getWebViewClient().onPageFinished(page, backend.server.origin() + "/index.html");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("https://h5.example/#/order/6", Shell.awaitCall("setH5PageLinkCallJs").getString("path"));
        assertEquals(1, Shell.calls("setH5PageLinkCallJs").size());
    }

    @Test
    public void aSecondNoticeWaitsUntilThePageAsksForItInBothScreens() throws Exception {
        Shell shell = new Shell();
        push("NOTIFICATION_RECEIVED", 1, "First", "One", "https://h5.example/#/one");
        Dialog first = noticeShowing("First", "One");
        push("NOTIFICATION_RECEIVED", 2, "Second", "Two", "https://h5.example/#/two");
        // The second push leaves the first notice as the latest dialog: it is held, not shown over
        // it.
        assertEquals(first, ShadowDialog.getLatestDialog());
        open(first);
        // The page asks for the next held notice.
        shell.bridge.callAlertAction();
        open(noticeShowing("Second", "Two"));
        // Index 1 is the second link sent to the page, from the second notice.
        assertEquals("{\"path\":\"https://h5.example/#/two\"}", Shell.calls("setH5PageLinkCallJs").get(1));
        // The shell is finished so the rest runs with WebActivity alone.
        shell.activity.finish();

        RecordingWebView.LOADED.clear();
        WebActivity web = Robolectric.buildActivity(WebActivity.class,
                new Intent().putExtra("load_url", backend.server.origin() + "/index.html")).setup().get();
        push("NOTIFICATION_RECEIVED", 3, "Third", "Three", "https://h5.example/#/three");
        Dialog third = noticeShowing("Third", "Three");
        // WebActivity shows its notices as NoticeAlertDialogNew.
        assertTrue(third instanceof NoticeAlertDialogNew);
        push("NOTIFICATION_RECEIVED", 4, "Fourth", "Four", "https://h5.example/#/four");
        open(third);
        web.mInterfaceJs.callAlertAction();
        Dialog fourth = noticeShowing("Fourth", "Four");
        // A new dialog object must carry the fourth notice rather than the third being reused.
        assertNotSame(third, fourth);
        open(fourth);
        assertEquals("{\"path\":\"https://h5.example/#/four\"}", Shell.calls("setH5PageLinkCallJs").get(1));
    }

    @Test
    public void theAliasOfTheLoginReachesThePushClient() throws Exception {
        Shell shell = new Shell();
        // The login arrives as JSON with PassportName, Password, PassportID, PowerKey and Alias.
        shell.bridge.sendAliasAction(new JSONObject().put("PassportName", "ann").put("Password", "pw")
                .put("PassportID", "11").put("PowerKey", "key").put("Alias", "ann_11").toString());
        shadowOf(Looper.getMainLooper()).idle();
        // The alias is read back from the preferences file the test's push client writes to.
        assertEquals("ann_11", app.getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE).getString("alias", null));
    }
}
