/*
 * Robolectric tests that drive the step screen against the Backend rule's server. userWith signs a
 * user in, stores the session in preferences, uploads a server count for today and feeds the
 * emulated step counter two readings so the app holds a local count. open builds the screen with a
 * steps extra, and submitThrough runs the main looper past the ad countdown, then replays the
 * forced-report start that the screen requested into the service controller. The tests keep that
 * order: user and service first, then an optional earlier visit to fetch the ad, then the screen,
 * then the submit. The last test checks TodayData's chart range on its own.
 */
package com.mf.col.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrofen.step.lib.TodayStepService;
import com.mf.col.MyApplication;
import com.mf.col.R;
import com.mf.col.model.ChartsVo;
import com.mf.col.model.TodayData;
import com.mf.col.scanView.QRCodeUtilTest;
import com.mf.col.testing.Backend;
import com.mf.col.testing.MediaStoreProvider;
import com.mf.col.testing.RecordingWebView;
import com.mf.col.util.ConfigUtil;
import com.mf.col.util.PreferenceUtils;
import com.mf.col.view.WXSportStatistics;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Today's steps: the server's history, submitting the pending steps, and the share card. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class TodayStepActivityTest {
    @Rule
    public Backend backend = new Backend();
    /**
     * The application singleton; preferences, the sensor service and the step receiver are all
     * read through it.
     */
    private final MyApplication app = MyApplication.getInstance();

    /** A signed-in user with the server's count for today; the step service counting locally. */
    private ServiceController<TodayStepService> userWith(String name, int serverSteps, int localSteps, boolean serviceSignedIn) throws Exception {
        // The signed-in user's JSON supplies cookie, passportID and powerKey, which are stored
        // under the ConfigUtil preference keys below.
        JSONObject user = backend.signIn(name, "pw");
        PreferenceUtils.setPrefString(app, ConfigUtil.COOKIE_LOCAL_MARKET, user.getString("cookie"));
        PreferenceUtils.setPrefString(app, ConfigUtil.PASSPORTID, user.getString("passportID"));
        PreferenceUtils.setPrefString(app, ConfigUtil.PASSPORTNAME, name);
        PreferenceUtils.setPrefString(app, ConfigUtil.POWERKEY, user.getString("powerKey"));
        // Uploads serverSteps with the user's cookie, so that the server's history already holds
        // that count when the screen opens.
        Backend.get(ConfigUtil.ServiceHost + "/api/v2/userMovementTrackApi?cmd=uploadStep&Steps=" + serverSteps, user.getString("cookie"));
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The step counter sensor is registered here, before the service is created, so that the
        // lookup for TYPE_STEP_COUNTER further down finds a sensor.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
        ServiceController<TodayStepService> service = Robolectric.buildService(TodayStepService.class).create();
        // Only a signed-in service receives passportName and cookie; failedSubmitOffersToTryAgain
        // passes false so that its service lacks them.
        if (serviceSignedIn) {
            service.withIntent(new Intent(app, TodayStepService.class).putExtra("passportName", name)
                    .putExtra("cookie", user.getString("cookie"))).startCommand(0, 1);
        }
        Sensor counter = sensors.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        for (int value : new int[]{10000, 10000 + localSteps}) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[]{value})
                    .setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
        }
        Backend.until(() -> app.getStepLocationReceiver().getStepsNumber() == localSteps);
        return service;
    }

    /**
     * setup() takes the screen through create, start and resume, so views and the first requests
     * exist on return.
     */
    private static TodayStepActivity open(int steps) {
        return Robolectric.buildActivity(TodayStepActivity.class, new Intent().putExtra("steps", steps)).setup().get();
    }

    /** An earlier visit to the screen, which fetches the ad that the next visit shows. */
    private static void anEarlierVisitFetchesTheAd() {
        // The screen built here is discarded; it only has to trigger the ad fetch, and the loop
        // below gives that fetch one wall-clock second.
        open(0);
        long end = System.currentTimeMillis() + 1000;
        Backend.until(() -> System.currentTimeMillis() > end);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The next start of the step service that asks for a forced report (the submit button's). */
    private Intent nextForcedReport() {
        // Each getNextStartedService call removes one intent from the queue, so earlier starts
        // that are not forced reports are consumed and skipped; null means no matching start
        // remains.
        Intent start = shadowOf(app).getNextStartedService();
        while (start != null && !(TodayStepService.ACTION_SEND_ONCE.equals(start.getAction())
                && start.getBooleanExtra("force", false))) {
            start = shadowOf(app).getNextStartedService();
        }
        return start;
    }

    /** Runs the ad countdown out, if the ad is showing, and hands the step service the submit it was asked for. */
    private void submitThrough(ServiceController<TodayStepService> service) {
        // Eleven seconds of looper time outlasts the countdown, which starts at "10" in the first
        // test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        Intent start = nextForcedReport();
        assertTrue(start != null);
        // Start id 2 follows the id 1 used by userWith's sign-in start.
        service.withIntent(start).startCommand(0, 2);
    }

    @Test
    public void historyShowsAndPendingStepsAreSubmittedAfterTheAd() throws Exception {
        // Server 3000 and local 3500 leave 3500 − 3000 = 500 steps pending, which is the count
        // shown before the submit and added after it.
        ServiceController<TodayStepService> service = userWith("ann", 3000, 3500, true);
        anEarlierVisitFetchesTheAd();
        TodayStepActivity steps = open(3500);
        Backend.until(() -> "3000".equals(text(steps, R.id.totalSteps)));
        WXSportStatistics chart = steps.findViewById(R.id.wxs_statistics);
        // a week of bars, today's selected
        assertEquals(6, chart.select);
        // Distance is 0.0006 per step: 3000 × 0.0006 = 1.80 here, and 10000 × 0.0006 = 6.00 on the
        // share card.
        assertEquals("1.80", text(steps, R.id.totalDistance));
        assertEquals("500 steps to submit", text(steps, R.id.step_count_text));
        Dialog ad = ShadowDialog.getLatestDialog();
        assertEquals("10", ((TextView) ad.findViewById(R.id.time)).getText().toString());
        assertEquals(View.VISIBLE, ad.findViewById(R.id.ad_image).getVisibility());

        submitThrough(service);
        assertTrue(!ad.isShowing());
        Backend.until(() -> steps.findViewById(R.id.pop_layout).getVisibility() == View.VISIBLE);
        assertEquals("+500 steps submitted", text(steps, R.id.step_count));
        assertEquals("3500", text(steps, R.id.totalSteps));

        // After the switch the selected index becomes 29, where the week view had 6.
        steps.findViewById(R.id.switch_btn).performClick();
        Backend.until(() -> chart.select == 29);
    }

    @Test
    public void failedSubmitOffersToTryAgain() throws Exception {
        // The service was never given the user's passport name or cookie, which is the setup this
        // test expects to end in the failure dialog.
        ServiceController<TodayStepService> service = userWith("bob", 100, 400, false);
        TodayStepActivity steps = open(400);
        Backend.until(() -> "100".equals(text(steps, R.id.totalSteps)));
        submitThrough(service);
        Backend.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.fail_reason) != null);
        Dialog failed = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.submit_failed), ((TextView) failed.findViewById(R.id.fail_reason)).getText().toString());
        // the wait spinner went with the failure
        assertNull(steps.mSendingDialog);
        // Both the dialog reference and the waiting flag must be reset, or a retry would find the
        // screen still waiting for a result.
        assertTrue(!steps.isWaittingSendingResult);
    }

    @Test
    public void nothingToSubmitWhenTheServerHasTheStepsAlready() throws Exception {
        // Equal server and local counts leave zero steps pending.
        userWith("cid", 800, 800, true);
        TodayStepActivity steps = open(800);
        Backend.until(() -> "800".equals(text(steps, R.id.totalSteps)));
        // The looper runs past any countdown, so a submit would have been requested by now if the
        // screen meant to send one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals("0 steps to submit", text(steps, R.id.step_count_text));
        assertNull(nextForcedReport());
    }

    @Test
    public void hotMapTabReturnsToTheShellWhichOpensItsPage() throws Exception {
        Shell shell = new Shell();
        shell.bridge.callTodayStepPageAction();
        ShadowActivity.IntentForResult opened = shadowOf(shell.activity).getNextStartedActivityForResult();
        TodayStepActivity steps = Robolectric.buildActivity(TodayStepActivity.class, opened.intent).setup().get();
        steps.findViewById(R.id.hotmap).performClick();
        assertTrue(steps.isFinishing());
        shadowOf(shell.activity).receiveResult(opened.intent, shadowOf(steps).getResultCode(), shadowOf(steps).getResultIntent());
        assertEquals(1, Shell.calls("startHotMapPageCallJs").size());
    }

    @Test
    public void shareCardShowsTheStepsAndTheDownloadQrCode() throws Exception {
        // Zero counts give a session with nothing pending; the share card only needs the sign-in.
        userWith("dan", 0, 0, false);
        ShareImageActivity share = Robolectric.buildActivity(ShareImageActivity.class, new Intent().putExtra("steps", 10000)).setup().get();
        assertEquals("10000", text(share, R.id.steps));
        assertEquals("6.00", text(share, R.id.distance));
        ImageView qr = share.findViewById(R.id.two_dim_image);
        Backend.until(() -> qr.getDrawable() != null);
        Bitmap code = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // The QR bitmap is decoded back to text and must be the download URL with AppType=2.
        assertEquals(ConfigUtil.ServiceHost + "/download?AppType=2", QRCodeUtilTest.decode(code));

        // The provider is installed before the click, so the shared image can be written to the
        // media store.
        MediaStoreProvider.install();
        share.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        // the download code does not depend on the user's details
        backend.server.stop();
        ShareImageActivity offline = Robolectric.buildActivity(ShareImageActivity.class, new Intent().putExtra("steps", 10)).setup().get();
        Backend.until(() -> ShadowToast.getLatestToast() != null);
        assertTrue(((ImageView) offline.findViewById(R.id.two_dim_image)).getDrawable() != null);
    }

    @Test
    public void closingTheScreenDuringTheAdSendsNothing() throws Exception {
        userWith("eve", 3000, 3500, true);
        anEarlierVisitFetchesTheAd();
        ActivityController<TodayStepActivity> screen = Robolectric.buildActivity(
                TodayStepActivity.class, new Intent().putExtra("steps", 3500)).setup();
        // This waits until the ad dialog with its countdown view is showing, then destroys the
        // screen mid-countdown.
        Backend.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.time) != null);
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // A null here means no forced report was queued after the destroy.
        assertNull(nextForcedReport());
    }

    @Test
    public void chartRangeIsTheSmallestAndLargestOfTheCurrentEntries() {
        // The second list replaces the first, and min 12 shows that the value 3 from the earlier
        // entries is not kept.
        TodayData data = new TodayData();
        data.setChartsVos(entries(5, 3, 8));
        assertEquals(3, data.getMinVoValue());
        assertEquals(8, data.getMaxVoValue());
        data.setChartsVos(entries(12, 20));
        assertEquals(12, data.getMinVoValue());
        assertEquals(20, data.getMaxVoValue());
    }

    /**
     * Builds entries with only Y set, which is all the range methods are tested on.
     */
    private static List<ChartsVo> entries(long... ys) {
        List<ChartsVo> entries = new ArrayList<>();
        for (long y : ys) {
            ChartsVo entry = new ChartsVo();
            entry.setY(y);
            entries.add(entry);
        }
        return entries;
    }
}
