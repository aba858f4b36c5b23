/*
 * Robolectric tests for the map picker, the place search and the start of navigation. The
 * DeviceFix shadow supplies a location fix through static latitude, longitude and errorCode
 * fields, set before each screen is built, and DeviceGps reports positions when there is no fix.
 * Picked places travel back by activity result: from the search into LocationMapActivity, and from
 * there to the Shell page, whose calls the tests read. The navigation tests attach a proxy
 * listener to the AMapNavi singleton to record when the engine starts, and check the start and end
 * points carried by the AmapNaviActivity intent.
 */
package com.mf.col.amap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.enums.NaviType;
import com.mf.col.MyApplication;
import com.mf.col.R;
import com.mf.col.activity.Shell;
import com.mf.col.navigation.AmapNaviActivity;
import com.mf.col.navigation.GPSActivity;
import com.mf.col.testing.Backend;
import com.mf.col.testing.DeviceFix;
import com.mf.col.testing.DeviceGps;
import com.mf.col.testing.RecordingWebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Picking a place on the map, searching a place, and navigating to a point. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class MapsTest {
    @Rule
    public Backend backend = new Backend();
    private final MyApplication app = MyApplication.getInstance();

    @Before
    public void device() {
        // Location permissions and an enabled GPS provider are set up before every test, so the
        // screens skip their permission and settings prompts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** The names of the list's rows, as the map screen shows them after a layout pass. */
    private static List<String> rows(LocationMapActivity map) {
        RecyclerView list = map.findViewById(R.id.map_RecyclerView);
        // The list has no child views until it is measured and laid out; 480×4000 exactly is tall
        // enough to bind every row.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.addressnameTV)).getText().toString());
        }
        return names;
    }

    @Test
    @Config(shadows = DeviceFix.class)
    public void placePickedOnTheMapReachesThePage() throws Exception {
        DeviceFix.latitude = 22.5431;
        DeviceFix.longitude = 114.0579;
        Shell shell = new Shell();
        // callBack names the page function that later receives the picked place as a JSON string.
        shell.call("callSelectLocationAction", "{\"callBack\":\"placePicked\"}");
        ShadowActivity.IntentForResult opened = shadowOf(shell.activity).getNextStartedActivityForResult();
        LocationMapActivity map = Robolectric.buildActivity(LocationMapActivity.class, opened.intent).setup().get();
        assertEquals(app.getString(R.string.current_location), ((TextView) map.findViewById(R.id.title_tv)).getText().toString());
        // the places of the fix's township within 500 m, nearest first
        Backend.until(() -> !rows(map).isEmpty());
        assertEquals(Arrays.asList("Civic Centre", "Shenzhen Library", "Shenzhen Concert Hall"), rows(map));

        ((RecyclerView) map.findViewById(R.id.map_RecyclerView)).getChildAt(1).performClick();
        map.findViewById(R.id.snedlocation).performClick();
        Backend.until(map::isFinishing);
        // The map's result intent is delivered to the shell by hand, standing for the return from
        // the finished screen.
        shadowOf(shell.activity).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(map).getResultIntent());
        Backend.until(() -> !Shell.calls("placePicked").isEmpty());
        JSONObject place = new JSONObject(Shell.calls("placePicked").get(0));
        assertEquals("ShenzhenFutian District2001 Fuzhong 1st Road", place.getString("addressName"));
        assertEquals("22.5452", place.getString("lati"));
        assertEquals("114.056", place.getString("longi"));
    }

    @Test
    @Config(shadows = DeviceFix.class)
    public void placeFoundByKeywordMovesTheMapThere() {
        DeviceFix.latitude = 22.5431;
        DeviceFix.longitude = 114.0579;
        LocationMapActivity map = Robolectric.buildActivity(LocationMapActivity.class, new Intent()).setup().get();
        Backend.until(() -> !rows(map).isEmpty());
        // the third row is picked before the search
        ((RecyclerView) map.findViewById(R.id.map_RecyclerView)).getChildAt(2).performClick();
        map.findViewById(R.id.location_search).performClick();
        Intent open = shadowOf(map).getNextStartedActivityForResult().intent;
        LocationSearchActivity search = Robolectric.buildActivity(LocationSearchActivity.class, open).setup().get();
        ListView tips = search.findViewById(R.id.inputlist);
        // the answer for text that was cleared meanwhile is not shown
        ((EditText) search.findViewById(R.id.et_search_location)).setText("library");
        ((EditText) search.findViewById(R.id.et_search_location)).setText("");
        // One second of looper time lets any reply to "library" arrive while the field is empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, tips.getAdapter().getCount());
        // the fix's city only: the other city's library is not offered
        ((EditText) search.findViewById(R.id.et_search_location)).setText("library");
        Backend.until(() -> tips.getAdapter() != null && tips.getAdapter().getCount() > 0);
        // Only one of the library tips is offered, the one in the fix's city.
        assertEquals(1, tips.getAdapter().getCount());
        // The tip at position 0 is clicked; the search returns it as its result and finishes.
        tips.performItemClick(null, 0, 0);
        assertTrue(search.isFinishing());

        // The search result replaces the map's list, so the earlier pick of row 2 no longer
        // applies.
        shadowOf(map).receiveResult(open, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        Backend.until(() -> rows(map).size() == 1);
        assertEquals(Arrays.asList("Shenzhen Library"), rows(map));
        // the new list's only row is the one sent
        map.findViewById(R.id.snedlocation).performClick();
        Backend.until(map::isFinishing);
        assertEquals("Shenzhen Library", shadowOf(map).getResultIntent().getStringExtra("addressName"));
    }

    @Test
    @Config(shadows = DeviceFix.class)
    public void aFixThatFailedLeavesTheMapWhereItWas() {
        // A nonzero errorCode makes the fix fail; the camera target read after setup must stay the
        // same through one second of looper time, and the list stays empty.
        DeviceFix.errorCode = 12;
        LocationMapActivity map = Robolectric.buildActivity(LocationMapActivity.class, new Intent()).setup().get();
        AMap aMap = ((MapView) map.findViewById(R.id.mapview)).getMap();
        LatLng before = aMap.getCameraPosition().target;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(before, aMap.getCameraPosition().target);
        assertTrue(rows(map).isEmpty());
    }

    @Test
    public void offlineKeywordSearchShowsTheServiceError() {
        // Without an active network the keyword search fails, and its error code is shown as the
        // toast text.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LocationSearchActivity search = Robolectric.buildActivity(LocationSearchActivity.class,
                new Intent().putExtra("city", "Shenzhen")).setup().get();
        ((EditText) search.findViewById(R.id.et_search_location)).setText("Library");
        Backend.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("1806", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        ((EditText) search.findViewById(R.id.et_search_location)).setText("   ");
        assertNull(ShadowToast.getLatestToast());
        assertEquals(0, ((ListView) search.findViewById(R.id.inputlist)).getAdapter().getCount());
    }

    /** Records what the navigation engine tells its listeners. */
    private static List<String> engineEvents() {
        List<String> events = new ArrayList<>();
        // A dynamic proxy implements AMapNaviListener, records onStartNavi with its navigation
        // type and onCalculateRouteFailure only when its first argument is an Integer, and returns
        // null for every call.
        Object listener = Proxy.newProxyInstance(MapsTest.class.getClassLoader(), new Class<?>[]{AMapNaviListener.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("onStartNavi")) {
                        events.add("start " + args[0]);
                    } else if (method.getName().equals("onCalculateRouteFailure") && args[0] instanceof Integer) {
                        events.add("route failed");
                    }
                    return null;
                });
        // The listener is attached to the engine singleton, so it records events from every screen
        // that starts navigation.
        AMapNavi.getInstance(MyApplication.getInstance()).addAMapNaviListener((AMapNaviListener) listener);
        return events;
    }

    /** The navigation screen that the point's screen opens, started; its intent. */
    private Intent navigate(Intent gps) {
        // GPSActivity finishes after starting AmapNaviActivity; that screen is then built, which
        // starts the engine.
        GPSActivity open = Robolectric.buildActivity(GPSActivity.class, gps).setup().get();
        Backend.until(open::isFinishing);
        Intent navi = shadowOf(open).getNextStartedActivity();
        assertEquals(AmapNaviActivity.class.getName(), navi.getComponent().getClassName());
        Robolectric.buildActivity(AmapNaviActivity.class, navi).setup();
        return navi;
    }

    @Test
    public void navigationCallFromTheLastFixDrivesToThePoint() throws Exception {
        // The background location broadcast sets the last fix, and the wait ensures the receiver
        // holds latitude 22.54 before the page calls for navigation.
        app.sendBroadcast(new Intent("location_in_background").putExtra("result",
                "{\"errorCode\":0,\"latitude\":22.54,\"longitude\":114.05,\"city\":\"Shenzhen\",\"time\":1,\"address\":\"Futian\"}"));
        Backend.until(() -> app.getStepLocationReceiver().getLatitude() == 22.54);
        List<String> events = engineEvents();
        Shell shell = new Shell();
        shell.call("callNavigationAction", "{\"latitude\":22.61,\"longitude\":114.02}");
        Intent navi = navigate(shell.started(GPSActivity.class));
        Backend.until(() -> events.contains("start " + NaviType.GPS));
        // The start point is the last fix (22.54, 114.05) and the end point is the page's (22.61,
        // 114.02).
        assertEquals(22.54, navi.getDoubleExtra("startPointLA", 0), 0);
        assertEquals(114.05, navi.getDoubleExtra("startPointLO", 0), 0);
        assertEquals(22.61, navi.getDoubleExtra("endPointLA", 0), 0);
        assertEquals(114.02, navi.getDoubleExtra("endPointLO", 0), 0);
    }

    @Test
    public void navigationWithoutAFixTakesOneFromTheLocationClient() {
        List<String> events = engineEvents();
        GPSActivity open = Robolectric.buildActivity(GPSActivity.class,
                new Intent().putExtra("latitude", 22.61).putExtra("longitude", 114.02)).setup().get();
        // DeviceGps keeps reporting 22.50, 114.00 until the screen finishes, since there is no
        // earlier fix to start from.
        DeviceGps.reportUntil(22.50, 114.00, 60, open::isFinishing);
        Intent navi = shadowOf(open).getNextStartedActivity();
        // The tolerance of 0.01 accepts a start point taken from the reported position.
        assertEquals(22.5, navi.getDoubleExtra("startPointLA", 0), 0.01);
        Robolectric.buildActivity(AmapNaviActivity.class, navi).setup();
        Backend.until(() -> events.contains("start " + NaviType.GPS));
    }
}
