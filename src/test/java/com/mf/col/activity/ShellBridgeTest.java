/*
 * Exercises the shell's bridge methods as the page calls them and checks what each one reaches:
 * preferences and started services after a sign-in, started activities and system intents, toasts
 * and dialogs, files in shared storage, media players, and the javascript: callbacks read back
 * through Shell.calls. Every test builds a fresh Shell, which clears the recorded page calls and
 * drains the start's permission requests, so the started-activity queue then holds only what the
 * bridge call opened. Results that arrive later or after a server answer are polled with
 * Backend.until, and work posted to the main thread is run with ShadowLooper.idleMainLooper before
 * it is checked.
 */
package com.mf.col.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrofen.step.lib.TodayStepService;
import com.mf.alipay.AliPay;
import com.mf.col.MyApplication;
import com.mf.col.R;
import com.mf.col.activities.task.TaskMainActivity;
import com.mf.col.punch.BusinessListActivity;
import com.mf.col.testing.Backend;
import com.mf.col.testing.MediaStoreProvider;
import com.mf.col.testing.RecordingWebView;
import com.mf.col.util.ConfigUtil;
import com.mf.col.util.PreferenceUtils;
import com.mf.data.SharedH5Data;
import com.mf.view.ShareDialog;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The shell's bridge calls that open screens and apps, share, save, pay and report. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class ShellBridgeTest {
    /**
     * A fresh Backend rule per test; its sign-in yields the passportID and powerKey the shell
     * stores, and its server answers the image and goods requests made below.
     */
    @Rule
    public Backend backend = new Backend();
    /**
     * The Robolectric application whose preferences, started services, package manager and
     * broadcasts the tests read and drive.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void signInStoresTheLoginStartsTheStepServiceAndReadsTheFaceState() throws Exception {
        Shell shell = new Shell();
        JSONObject ann = shell.signIn(backend, "ann");
        assertEquals(ann.getString("passportID"), PreferenceUtils.getPrefString(app, ConfigUtil.PASSPORTID, ""));
        assertTrue(PreferenceUtils.getPrefString(app, ConfigUtil.COOKIE_LOCAL_MARKET, "")
                .contains("passport_CliendPassportKey=" + ann.getString("powerKey")));
        Intent service = shadowOf(app).getNextStartedService();
        // Other services can start before this one, so the queue is walked until an intent with a
        // cookie extra; if none has it, service ends as null and the next assertion fails.
        while (service != null && !service.hasExtra("cookie")) {
            service = shadowOf(app).getNextStartedService();
        }
        assertNotNull(service);
        assertEquals("ann", service.getStringExtra("passportName"));
        // The face state is polled rather than read once, as it may be written after signIn
        // returns.
        Backend.until(() -> "0".equals(PreferenceUtils.getPrefString(app, ConfigUtil.FACEAUTHSTATE, "")));

        shell.bridge.callLogoutAction();
        // The default "x" makes the check strict: logout must leave an empty string under each
        // key, since a removed key would read back as "x".
        assertEquals("", PreferenceUtils.getPrefString(app, ConfigUtil.COOKIE_LOCAL_MARKET, "x"));
        assertEquals("", PreferenceUtils.getPrefString(app, ConfigUtil.LOGIN_INDEX_REMOTE, "x"));
    }

    @Test
    public void launchModuleOpensTheTaskCentreOrThePunchListWithTheLoginCookies() throws Exception {
        Shell shell = new Shell();
        shell.signIn(backend, "bob");
        shell.bridge.callLaunchModuleAction("{\"module\":\"taskMain\"}");
        shell.started(TaskMainActivity.class);
        List<String> sent = new ArrayList<>();
        for (okhttp3.Cookie cookie : SharedH5Data.instance().getCookieJar()
                .loadForRequest(okhttp3.HttpUrl.get(ConfigUtil.ServiceHost + "/"))) {
            sent.add(cookie.name());
        }
        assertTrue(sent.toString(), sent.contains("passportID") && sent.contains("passport_CliendPassportKey"));
        // The second module name opens the punch list; started() consumes and checks the next
        // started activity each time.
        shell.bridge.callLaunchModuleAction("{\"module\":\"punchList\"}");
        shell.started(BusinessListActivity.class);
    }

    @Test
    public void alipayWithoutTheAlipayAppEndsUnpaid() {
        Shell shell = new Shell();
        shell.bridge.callAlipayAction("{\"aliOrderNo\":\"A1\",\"callBack\":\"alipayDone\"}");
        // The failure toast is posted to the main thread; idling the looper shows it before the
        // check.
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.alipay_failed, app.getString(R.string.alipay_not_installed)),
                ShadowToast.getTextOfLatestToast());
        assertTrue(Shell.calls("alipayDone").isEmpty());

        // Without aliOrderNo the call is turned down at once: the toast is read with no looper
        // idle, so it is shown during the call itself.
        shell.bridge.callAlipayAction("{\"callBack\":\"alipayDone\"}");
        assertEquals("Error message for alipay", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPaidAlipayOrderCallsBackThePaymentThatAskedForIt() {
        Shell shell = new Shell();
        shell.bridge.callAlipayAction("{\"aliOrderNo\":\"A1\",\"callBack\":\"firstPaid\"}");
        shell.bridge.callAlipayAction("{\"aliOrderNo\":\"A2\",\"callBack\":\"secondPaid\"}");
        ShadowLooper.idleMainLooper();
        // the Alipay app answers that the second order is paid
        Map<String, String> paid = new HashMap<>();
        paid.put("resultStatus", AliPay.SUCCESS);
        // The result is posted to the bridge's handler as a message whose what is
        // AliPay.SDK_PAY_FLAG and whose obj is a map with resultStatus set to AliPay.SUCCESS.
        shell.bridge.mAlipayHandler.sendMessage(shell.bridge.mAlipayHandler.obtainMessage(AliPay.SDK_PAY_FLAG, paid));
        Backend.until(() -> !Shell.calls("secondPaid").isEmpty());
        assertTrue(Shell.calls("firstPaid").isEmpty());
    }

    @Test
    public void rewardVideoAdCallsThePageBackWhenClosed() {
        Shell shell = new Shell();
        shell.bridge.callAdvertisementAction("{\"sign\":\"s1\",\"callBack\":\"adClosed\"}");
        Backend.until(() -> !Shell.calls("adClosed").isEmpty());
    }

    @Test
    public void wechatLoginHandsTheRequestToTheWechatSdk() {
        Shell shell = new Shell();
        shell.bridge.callWechatLoginAction("{\"callBack\":\"wxLogin\"}");
        ShadowLooper.idleMainLooper();
        // the SDK's answer to the request, in the device log: no signed WeChat app on this device
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(log -> log.msg.equals("sendReq failed for wechat app signature check failed")));
        assertNull(shadowOf(shell.activity).getNextStartedActivity());
    }

    @Test
    public void locationCheckAsksForGpsOnlyWhenItIsOff() {
        Shell shell = new Shell();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shell.bridge.callCanLocation();
        assertEquals(app.getString(R.string.please_open_gps_first), ShadowToast.getTextOfLatestToast());
        // Clearing the recorded toasts makes the later null check see only what the second call
        // shows.
        ShadowToast.reset();
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shell.bridge.callCanLocation();
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void savedImagesAreDownloadedIntoTheGallery() throws Exception {
        Shell shell = new Shell();
        shell.bridge.callSaveImages("{\"urls\":[\"" + backend.server.origin() + "/userfiles/goods/1.png\"]}");
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "1.png");
        // The download finishes later, so the test waits for both a non-empty file and the toast
        // that reports it.
        Backend.until(() -> saved.length() > 0 && ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Saved to"));
    }

    @Test
    public void posterShowsTheServersGoodsAndSharingItCallsThePage() throws Exception {
        Shell shell = new Shell();
        shell.signIn(backend, "cid");
        shell.bridge.callCreatePoster("{\"autoID\":\"1\",\"link\":\"https://share/1\",\"callBack\":\"posterShared\"}");
        // The goods are fetched before the dialog is shown, so the test waits until the latest
        // dialog is a ShareDialog.
        Backend.until(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog);
        Dialog poster = ShadowDialog.getLatestDialog();
        assertEquals("Running shoes", ((TextView) poster.findViewById(R.id.goods_name_iv)).getText().toString());
        assertEquals("Sale ends 2027-01-31 23:59", ((TextView) poster.findViewById(R.id.goods_time_iv)).getText().toString());
        Bitmap code = ((BitmapDrawable)
                ((ImageView) poster.findViewById(R.id.share_app_qrcode_img)).getDrawable()).getBitmap();
        assertEquals("https://share/1", com.mf.col.scanView.QRCodeUtilTest.decode(code));

        // Choosing to share with friends must call the page with type 1 and open the system share
        // chooser.
        poster.findViewById(R.id.share_friends_tv).performClick();
        Backend.until(() -> !Shell.calls("posterShared").isEmpty());
        assertEquals(1, new JSONObject(Shell.calls("posterShared").get(0)).getInt("type"));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(shell.activity).getNextStartedActivity().getAction());
    }

    @Test
    public void shareAppGoesToTheShareSheetAndCallsThePage() {
        Shell shell = new Shell();
        shell.bridge.callShareAppAction("{\"image\":\"\",\"title\":\"Col\",\"content\":\"Walk with me\",\"shareUrl\":\"https://col/s\",\"callBack\":\"shared\"}");
        Intent chooser = shadowOf(shell.activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Walk with me\nhttps://col/s", send.getStringExtra(Intent.EXTRA_TEXT));
        Backend.until(() -> !Shell.calls("shared").isEmpty());
        assertEquals(app.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void browserCardAndPhoneCallsOpenTheSystemApps() {
        Shell shell = new Shell();
        shell.bridge.openNativeBrowser("{\"message\":\"https://col.example/help\"}");
        assertEquals("https://col.example/help", shadowOf(shell.activity).getNextStartedActivity().getDataString());
        // No card app is registered in this test, so the card call opens the link itself.
        shell.bridge.callOpenCoolCard("{\"link\":\"https://card.example/get\"}");
        assertEquals("https://card.example/get", shadowOf(shell.activity).getNextStartedActivity().getDataString());
        shell.bridge.callMakePhoneAction("{\"message\":\"10086\"}");
        Intent dial = shadowOf(shell.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
    }

    @Test
    public void aScannedTextWithQuotesReachesThePageAsOneString() throws Exception {
        Shell shell = new Shell();
        shell.bridge.callQrcodeScanAction("{\"headBg\":\"#2D7BE5\",\"callBack\":\"shellScanned\"}");
        // The scanner screen is answered with its text in the rawResult extra.
        shell.answer(Activity.RESULT_OK, new Intent().putExtra("rawResult", "Ann's \"shop\""));
        assertEquals("Ann's \"shop\"", Shell.awaitCall("shellScanned").getString("message"));
    }

    /** The package manager lists the activity for the intent. */
    private void resolves(Intent intent, String packageName, String activityName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = activityName;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void aCardAppThatFailsToStartGivesWayToTheCardLink() {
        Shell shell = new Shell();
        resolves(new Intent("action.login").addCategory(Intent.CATEGORY_DEFAULT).setPackage("com.kml.cnamecard"),
                "com.kml.cnamecard", "com.kml.cnamecard.LoginActivity");
        resolves(new Intent(Intent.ACTION_VIEW, Uri.parse("https://card.example/get")), "org.browser", "org.browser.Main");
        // the card app's activity is listed but cannot be started
        shadowOf(app).checkActivities(true);
        shell.bridge.callOpenCoolCard("{\"link\":\"https://card.example/get\"}");
        assertEquals("https://card.example/get", shadowOf(shell.activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void systemSoundLoadsTheNotificationSound() {
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        DataSource source = DataSource.toDataSource(app, sound);
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(500, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Shell shell = new Shell();
        // Players made while the shell starts are dropped, so players.get(0) is the first player
        // made by the bridge call.
        players.clear();
        shell.bridge.callPlaySystemSound();
        assertEquals(source, players.get(0).getDataSource());
    }

    @Test
    public void snapshotIsSavedToTheGallery() {
        MediaStoreProvider media = MediaStoreProvider.install();
        Shell shell = new Shell();
        shell.bridge.callSnapshotScreen("{}");
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "col").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
        assertEquals(saved[0].getAbsolutePath(), media.rows.get(0).getAsString(MediaStore.MediaColumns.DATA));
    }

    @Test
    public void stepsAndLocationGoToThePageNowAndOnEveryChange() throws Exception {
        Shell shell = new Shell();
        shell.bridge.callGetLocationFromNative("{\"callBack\":\"steps\"}");
        JSONObject first = Shell.awaitCall("steps").getJSONObject("message");
        assertEquals(0, first.getInt("CurrentStep"));

        // The broadcast carries lowercase keys; the page receives them under capitalised names
        // such as Latitude and City.
        app.sendBroadcast(new Intent("location_in_background").putExtra("result",
                "{\"errorCode\":0,\"latitude\":22.5,\"longitude\":114.1,\"city\":\"Shenzhen\",\"time\":1,\"address\":\"Futian\"}"));
        app.sendBroadcast(new Intent("step_counter_in_background").putExtra("count", 1200));
        // Each broadcast calls the page, so the test waits for at least two calls and then reads
        // the latest.
        Backend.until(() -> Shell.calls("steps").size() >= 2);
        JSONObject now = Shell.awaitCall("steps").getJSONObject("message");
        assertEquals(1200, now.getInt("CurrentStep"));
        assertEquals(22.5, now.getDouble("Latitude"), 0);
        assertEquals("Shenzhen", now.getString("City"));
        // Distance follows the steps: 720.0 for 1200 steps is 0.6 per step.
        assertEquals(720.0, now.getDouble("Distance"), 0.01);

        // After the server count of 1000 is set, a device count of 1300 must report 300
        // unsubmitted steps, 1300 minus 1000.
        shell.bridge.callSetServerStepCountAction("{\"step\":1000}");
        assertEquals(1000, Shell.awaitCall("steps").getJSONObject("message").getInt("CurrentStep"));
        app.sendBroadcast(new Intent("step_counter_in_background").putExtra("count", 1300));
        // Earlier calls stay recorded, so the wait looks for 1300 in the latest call's text.
        Backend.until(() -> Shell.calls("steps").get(Shell.calls("steps").size() - 1).contains("1300"));
        assertEquals(300, Shell.awaitCall("steps").getJSONObject("message").getInt("unsubmitSteps"));
        // Setting the server count also starts the step service with ACTION_RECOVER and a
        // stepCount of 1000; other started services are skipped.
        Intent recover = shadowOf(app).getNextStartedService();
        while (recover != null && !TodayStepService.ACTION_RECOVER.equals(recover.getAction())) {
            recover = shadowOf(app).getNextStartedService();
        }
        assertEquals(1000, recover.getIntExtra("stepCount", 0));
    }

    @Test
    public void statusBarAndOrientationFollowThePage() {
        Shell shell = new Shell();
        View decor = shell.activity.getWindow().getDecorView();
        shell.bridge.callChangeStatusBar("{\"barStyle\":1}");
        ShadowLooper.idleMainLooper();
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        shell.bridge.callChangeStatusBar("{\"barStyle\":0}");
        ShadowLooper.idleMainLooper();
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        shell.bridge.landscapeSwitch();
        ShadowLooper.idleMainLooper();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, shell.activity.getRequestedOrientation());
        shell.bridge.verticalScreenSwitch();
        ShadowLooper.idleMainLooper();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, shell.activity.getRequestedOrientation());
        // changeScreenOrientation flips the current portrait to landscape and is checked without
        // idling, so it acts during the call.
        shell.bridge.changeScreenOrientation();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, shell.activity.getRequestedOrientation());
        // Hiding the status bar sets the system UI visibility of the activity_main view to the
        // value of View.INVISIBLE.
        shell.bridge.hideStatusBar();
        ShadowLooper.idleMainLooper();
        assertEquals(View.INVISIBLE, shell.activity.findViewById(R.id.activity_main).getSystemUiVisibility());
    }
}
