package com.mf.col.amap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.widget.EditText;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.enums.NaviType;
import com.amap.api.navi.model.NaviLatLng;
import com.mf.col.MyApplication;
import com.mf.col.R;
import com.mf.col.activity.Shell;
import com.mf.col.navigation.AmapNaviActivity;
import com.mf.col.navigation.GPSActivity;
import com.mf.col.testing.Backend;
import com.mf.col.testing.RecordingWebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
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
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** The device's GPS reports the point until the condition holds (10 s at most). */
    private void gpsAt(double lat, double lng, java.util.function.BooleanSupplier until) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        for (int i = 0; i < 60 && !until.getAsBoolean(); i++) {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(lat);
            fix.setLongitude(lng);
            fix.setAccuracy(5);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(lm).simulateLocation(fix);
            long end = System.currentTimeMillis() + 100;
            Backend.until(() -> System.currentTimeMillis() > end);
        }
        assertTrue(until.getAsBoolean());
    }

    @Test
    public void placePickedOnTheMapReachesThePageAsJson() throws Exception {
        Shell shell = new Shell();
        shell.call("callSelectLocationAction", "{\"callBack\":\"placePicked\"}");
        org.robolectric.shadows.ShadowActivity.IntentForResult opened = shadowOf(shell.activity).getNextStartedActivityForResult();
        assertEquals(LocationMapActivity.class.getName(), opened.intent.getComponent().getClassName());

        LocationMapActivity map = Robolectric.buildActivity(LocationMapActivity.class, opened.intent).setup().get();
        assertEquals(app.getString(R.string.current_location), ((android.widget.TextView) map.findViewById(R.id.title_tv)).getText().toString());
        // the place a user picks comes back with these extras
        Intent picked = new Intent().putExtra("addressName", "Civic Centre").putExtra("address", "Futian, Shenzhen")
                .putExtra("city", "Shenzhen").putExtra("locationLat", 22.5431).putExtra("locationLng", 114.0579)
                .putExtra("callBack", "placePicked");
        shadowOf(shell.activity).receiveResult(opened.intent, Activity.RESULT_OK, picked);
        Backend.until(() -> !Shell.calls("placePicked").isEmpty());
        JSONObject place = new JSONObject(Shell.calls("placePicked").get(0));
        assertEquals("Futian, Shenzhen", place.getString("addressName"));
        assertEquals("22.5431", place.getString("lati"));
        assertEquals("114.0579", place.getString("longi"));
    }

    @Test
    public void mapWithoutTheSearchServiceListsNothingAndSendsNothing() {
        LocationMapActivity map = Robolectric.buildActivity(LocationMapActivity.class,
                new Intent().putExtra("callBack", "placePicked")).setup().get();
        map.findViewById(R.id.snedlocation).performClick();
        Backend.until(() -> true);
        assertFalse(map.isFinishing());
        assertNull(shadowOf(map).getResultIntent());

        map.findViewById(R.id.location_search).performClick();
        assertEquals(LocationSearchActivity.class.getName(), shadowOf(map).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void searchKeywordGoesToTheSearchServiceAndItsErrorIsShown() {
        LocationSearchActivity search = Robolectric.buildActivity(LocationSearchActivity.class,
                new Intent().putExtra("city", "Shenzhen")).setup().get();
        ((EditText) search.findViewById(R.id.et_search_location)).setText("Civic Centre");
        Backend.until(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().matches("\\d+"));
        assertTrue(Integer.parseInt(ShadowToast.getTextOfLatestToast()) != 1000);

        ShadowToast.reset();
        ((EditText) search.findViewById(R.id.et_search_location)).setText("   ");
        assertNull(ShadowToast.getLatestToast());
        assertEquals(0, ((android.widget.ListView) search.findViewById(R.id.inputlist)).getAdapter().getCount());
    }

    /** Records what the navigation engine tells its listeners. */
    private static List<String> engineEvents() {
        List<String> events = new ArrayList<>();
        Object listener = Proxy.newProxyInstance(MapsTest.class.getClassLoader(), new Class<?>[]{com.amap.api.navi.AMapNaviListener.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("onStartNavi")) {
                        events.add("start " + args[0]);
                    } else if (method.getName().equals("onCalculateRouteFailure") && args[0] instanceof Integer) {
                        events.add("route failed");
                    }
                    return null;
                });
        AMapNavi.getInstance(MyApplication.getInstance()).addAMapNaviListener((com.amap.api.navi.AMapNaviListener) listener);
        return events;
    }

    private void navigate(Intent gps) {
        GPSActivity open = Robolectric.buildActivity(GPSActivity.class, gps).setup().get();
        Backend.until(open::isFinishing);
        Intent navi = shadowOf(open).getNextStartedActivity();
        assertEquals(AmapNaviActivity.class.getName(), navi.getComponent().getClassName());
        assertEquals(22.61, navi.getDoubleExtra("endPointLA", 0), 0);
        Robolectric.buildActivity(AmapNaviActivity.class, navi).setup();
    }

    @Test
    public void navigationCallFromTheLastFixDrivesToThePoint() throws Exception {
        app.sendBroadcast(new Intent("location_in_background").putExtra("result",
                "{\"errorCode\":0,\"latitude\":22.54,\"longitude\":114.05,\"city\":\"Shenzhen\",\"time\":1,\"address\":\"Futian\"}"));
        Backend.until(() -> app.getStepLocationReceiver().getLatitude() == 22.54);
        List<String> events = engineEvents();
        Shell shell = new Shell();
        shell.call("callNavigationAction", "{\"latitude\":22.61,\"longitude\":114.02}");
        navigate(shell.started(GPSActivity.class));
        Backend.until(() -> events.contains("start " + NaviType.GPS));
        List<NaviLatLng> route = AMapNavi.getInstance(app).getRoute();
        assertEquals(22.54, route.get(0).getLatitude(), 0);
        assertEquals(114.02, route.get(route.size() - 1).getLongitude(), 0);
    }

    @Test
    public void navigationWithoutAFixTakesOneFromTheLocationClient() {
        List<String> events = engineEvents();
        GPSActivity open = Robolectric.buildActivity(GPSActivity.class,
                new Intent().putExtra("latitude", 22.61).putExtra("longitude", 114.02)).setup().get();
        gpsAt(22.50, 114.00, open::isFinishing);
        Intent navi = shadowOf(open).getNextStartedActivity();
        assertEquals(22.5, navi.getDoubleExtra("startPointLA", 0), 0.01);
        Robolectric.buildActivity(AmapNaviActivity.class, navi).setup();
        Backend.until(() -> events.contains("start " + NaviType.GPS));
    }
}
