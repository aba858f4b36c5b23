/*
 * Drives the merchant punch list and the AR punch end to end against a local backend that the
 * Backend rule starts for each test. The setup signs a user in and stores the passport id, name
 * and power key in preferences. It also grants location permissions and turns on GPS.
 * openFromTheShell sets the static coordinates on DeviceFix, points the shared web view at the
 * punch page, and asks a Shell to launch the punchList module. It then builds the activity from
 * the intent the shell started. Rows, markers and dialogs arrive asynchronously, so tests poll
 * with Backend.until, which pumps the main looper, and then read the adapter data or markerMap
 * directly.
 */
package com.mf.col.punch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mf.col.MyApplication;
import com.mf.col.R;
import com.mf.col.activity.Shell;
import com.mf.col.activity.WebActivity;
import com.mf.col.dialog.RedPacketDialog;
import com.mf.col.punch.arpunch.AliCaptureActivity;
import com.mf.col.testing.Backend;
import com.mf.col.testing.DeviceFix;
import com.mf.col.testing.FaceCamera;
import com.mf.col.testing.RecordingWebView;
import com.mf.col.util.ConfigUtil;
import com.mf.col.util.PreferenceUtils;
import com.mf.view.OfflineDialog;

import org.json.JSONObject;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;


/** The merchant punch list and the AR punch, against the stand-in server's merchants. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RecordingWebView.class, FaceCamera.class, DeviceFix.class},
        instrumentedPackages = "com.amap.api.location")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BusinessListTest {
    // Gives each test its own server and host setting, and stops the server afterwards; the setup
    // and several tests use its fields.
    @Rule
    public Backend backend = new Backend();
    private final MyApplication app = MyApplication.getInstance();

    // Runs before every test, so each test starts with ann signed in; the signed-out test
    // overwrites POWERKEY afterwards.
    @Before
    public void signedInOnThePunchPage() throws Exception {
        // signIn registers the user, then logs in, and returns the login data whose passportID and
        // powerKey are copied into preferences below.
        JSONObject user = backend.signIn("ann", "pw");
        PreferenceUtils.setPrefString(app, ConfigUtil.PASSPORTID, user.getString("passportID"));
        PreferenceUtils.setPrefString(app, ConfigUtil.PASSPORTNAME, "ann");
        PreferenceUtils.setPrefString(app, ConfigUtil.POWERKEY, user.getString("powerKey"));
        // Location permissions and an enabled GPS provider are the device state the list runs
        // under; the fix itself comes from the static fields set on DeviceFix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** The shell opens the list from its punch page, as the page asks. */
    private BusinessListActivity openFromTheShell() throws Exception {
        // The default fix; the tests using it expect a first page of 10 merchants and a second
        // page of 2.
        return openFromTheShell(22.5431, 114.0579);
    }

    // The DeviceFix fields are static and persist between calls, so they are set before the
    // activity is built and asks for a location.
    private BusinessListActivity openFromTheShell(double lat, double lng) throws Exception {
        DeviceFix.latitude = lat;
        DeviceFix.longitude = lng;
        Shell shell = new Shell();
        // The shell's call acts for the page at this URL; the merchant page opened later in the
        // tests is built on the same origin.
        MyApplication.mwebview.loadUrl("http://localhost:8080/index.html#/punch");
        shell.call("callLaunchModuleAction", "{\"module\":\"punchList\"}");
        // shell.started returns the intent the shell launched, and setup() takes the activity
        // through create, start and resume.
        return Robolectric.buildActivity(BusinessListActivity.class, shell.started(BusinessListActivity.class)).setup().get();
    }

    // Counts the merchants in the adapter's data list rather than getItemCount, which also counts
    // the empty view (1 item, 0 rows when nothing is near).
    private static int rows(BusinessListActivity list) {
        return ((BusinesslistAdapter) ((RecyclerView) list.findViewById(R.id.businsess_lv)).getAdapter()).getData().size();
    }

    @Test
    public void merchantsNearTheFixAreListedAndTheNextPageAppendsToTheEnd() throws Exception {
        BusinessListActivity list = openFromTheShell();
        Backend.until(() -> rows(list) > 0);
        Backend.until(() -> rows(list) == 10);
        // Kept so the test can check that loading the next page leaves the first row's marker as
        // the same object.
        Object firstMarker = list.markerMap.get(0);
        RecyclerView view = list.findViewById(R.id.businsess_lv);
        // Laying the list out 4000 px tall puts every row and the load-more footer on screen; the
        // test relies on the bound footer asking for the next page.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 4000);
        // 10 rows from the first page plus 2 from the next page give 12.
        Backend.until(() -> rows(list) == 12);
        // the next page adds the markers of its own rows only
        assertEquals(12, list.markerMap.size());
        Assert.assertSame(firstMarker, list.markerMap.get(0));
        // A second layout binds the footer again; with no further page the load-end view must
        // become visible.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 4000);
        Backend.until(() -> view.findViewById(R.id.load_more_load_end_view) != null
                && view.findViewById(R.id.load_more_load_end_view).getVisibility() == View.VISIBLE);
    }

    @Test
    public void redPacketOpensItsDialogAndAMerchantOpensItsPage() throws Exception {
        BusinessListActivity list = openFromTheShell();
        Backend.until(() -> rows(list) > 0);
        RecyclerView view = list.findViewById(R.id.businsess_lv);
        // 800 px is enough to lay out the first row so getChildAt(0) exists.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        View first = view.getChildAt(0);
        assertEquals("Tea House", ((TextView) first.findViewById(R.id.business_name_tv)).getText().toString());

        // The red-envelope icon of a row opens a RedPacketDialog showing that merchant's name and
        // packet value (88 for Tea House).
        first.findViewById(R.id.red_envelope_iv).performClick();
        Backend.until(() -> ShadowDialog.getLatestDialog() instanceof RedPacketDialog);
        Dialog packet = ShadowDialog.getLatestDialog();
        assertEquals("Tea House", ((TextView) packet.findViewById(R.id.business_name)).getText().toString());
        assertEquals("88", ((TextView) packet.findViewById(R.id.value)).getText().toString());

        // Clicking the row itself starts WebActivity with the merchant's store-details URL
        // (autoID=1, from=appPage) in the load_url extra.
        first.performClick();
        Intent page = shadowOf(list).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://localhost:8080/index.html#/punch/store-details?autoID=1&from=appPage", page.getStringExtra("load_url"));
    }

    @Test
    public void aFailedNextPageShowsTheFailedFooterWhichATapRetries() throws Exception {
        BusinessListActivity list = openFromTheShell();
        Backend.until(() -> rows(list) == 10);
        // Stopping the server after the first page makes the next-page request fail.
        backend.server.stop();
        RecyclerView view = list.findViewById(R.id.businsess_lv);
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 4000);
        // Layout is repeated inside the wait so the footer is rebound until it shows the failed
        // view; the 10 loaded rows must stay.
        Backend.until(() -> {
            view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 480, 4000);
            View failed = view.findViewById(R.id.load_more_load_fail_view);
            return failed != null && failed.getVisibility() == View.VISIBLE;
        });
        assertEquals(10, rows(list));
    }

    @Test
    public void aFixThatFailedMovesNothingAndAsksForNoMerchants() throws Exception {
        // A non-zero errorCode makes the fix fail; after 2 s of looper time the adapter must hold
        // no items at all, not even the empty view.
        DeviceFix.errorCode = 12;
        BusinessListActivity list = openFromTheShell();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.businsess_lv)).getAdapter().getItemCount());
        // the locate icon before any fix
        list.findViewById(R.id.location_icon).performClick();
        // Tapping the locate icon with no fix must not close the screen.
        Assert.assertFalse(list.isFinishing());
    }

    @Test
    public void noMerchantsNearShowsTheEmptyView() throws Exception {
        // Coordinates far from the default fix, where the backend has no merchants; the single
        // adapter item is the empty view.
        BusinessListActivity list = openFromTheShell(40.0, 116.4);
        Backend.until(() -> ((RecyclerView) list.findViewById(R.id.businsess_lv)).getAdapter().getItemCount() == 1);
        assertEquals(0, rows(list));
    }

    @Test
    public void signedOutListShowsTheOfflineDialog() throws Exception {
        // An empty power key makes the list treat the user as signed out: it shows the
        // OfflineDialog and loads no rows.
        PreferenceUtils.setPrefString(app, ConfigUtil.POWERKEY, "");
        BusinessListActivity list = openFromTheShell();
        Backend.until(() -> ShadowDialog.getLatestDialog() instanceof OfflineDialog);
        assertEquals(0, rows(list));
    }

    @Test
    public void arPunchTakesTheShopPictureAndPunchesInAtTheMerchantThere() throws Exception {
        // A default CameraInfo faces back (CAMERA_FACING_BACK is 0); registering it as camera 0
        // lets the capture screen open a camera.
        Camera.CameraInfo back = new Camera.CameraInfo();
        ShadowCamera.addCameraInfo(0, back);
        // The background-location broadcast supplies a fix close to the default one, where the AR
        // punch finds Tea House.
        app.sendBroadcast(new Intent("location_in_background").putExtra("result",
                "{\"errorCode\":0,\"latitude\":22.5432,\"longitude\":114.0580,\"city\":\"Shenzhen\",\"time\":1,\"address\":\"Futian\"}"));
        Shell shell = new Shell();
        shell.call("callBusinessPunchARScan", "{}");
        AliCaptureActivity capture = Robolectric.buildActivity(AliCaptureActivity.class, shell.started(AliCaptureActivity.class)).setup().get();
        // The shutter takes the shop picture; the screen closes once the punch answer arrives, and
        // its toast names the merchant.
        capture.findViewById(R.id.capture_shutter).performClick();
        Backend.until(capture::isFinishing);
        assertEquals("Punched in at Tea House", ShadowToast.getTextOfLatestToast());
    }
}
