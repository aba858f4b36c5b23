/*
 * Robolectric tests of the step service and the location service, run with the test backend. Each
 * test drives a service through its controller, feeds step-counter values through the shadow
 * sensor manager, and checks what the app's StepLocationReceiver passes to a recording listener
 * and the isSuccess flags of HAVE_SEND_FORCE_ACTION broadcasts. Service starts that the app
 * requests are read from the shadow application and delivered by hand, so each test decides when a
 * start reaches the service.
 */
package com.belrofen.step.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.SystemClock;

import com.amap.locationservice.LocationDBHelper;
import com.amap.locationservice.LocationService;
import com.mf.col.MyApplication;
import com.mf.col.activity.Shell;
import com.mf.col.testing.Backend;
import com.mf.col.testing.DeviceGps;
import com.mf.col.testing.RecordingWebView;
import com.mf.col.util.ConfigUtil;
import com.mf.col.util.ImApi;
import com.mf.col.util.PreferenceUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.util.ArrayList;
import java.util.List;

/** Step counting in the step service, background location, and what reaches the app's listeners. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class StepsAndLocationTest {
    @Rule
    public Backend backend = new Backend();
    private final MyApplication app = MyApplication.getInstance();
    /**
     * Each listener call as a line of text, e.g. "steps 300"; the tests look for exact lines.
     */
    private final List<String> heard = new ArrayList<>();
    /**
     * The isSuccess flag of each HAVE_SEND_FORCE_ACTION broadcast, in arrival order.
     */
    private final List<Boolean> forced = new ArrayList<>();

    private final StepLocationReceiver.StepLocationListener listener = new StepLocationReceiver.StepLocationListener() {
        @Override
        public void onLocationChanged(double latitude, double longitude, String city, String address, int listeners) {
            // Coordinates are rounded to two places, so 22.5401 becomes round(2254.01)/100.0 =
            // 22.54 and small float differences still match.
            heard.add("location " + Math.round(latitude * 100) / 100.0 + "," + Math.round(longitude * 100) / 100.0);
        }

        @Override
        public void onStepChanged(int steps) {
            heard.add("steps " + steps);
        }

        @Override
        public void onSubmittedSteps(int submittedSteps) {
            heard.add("submitted " + submittedSteps);
        }
    };

    @Before
    public void listen() {
        // Registered before every test on the application-wide receiver, so both lists fill from
        // what the services report.
        app.getStepLocationReceiver().registerListenner(listener);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast without the extra counts as success, because the default is true.
                forced.add(intent.getBooleanExtra("isSuccess", true));
            }
        }, new IntentFilter("HAVE_SEND_FORCE_ACTION"));
    }

    /** The step service as the app starts it, with the step counter sensor of the device. */
    private ServiceController<TodayStepService> stepService() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The sensor is added before create, so the service can find it as it starts.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
        return Robolectric.buildService(TodayStepService.class).create();
    }

    private static void count(int counter) {
        SensorManager sensors = (SensorManager) MyApplication.getInstance().getSystemService(Context.SENSOR_SERVICE);
        Sensor stepCounter = sensors.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        // The value is the counter's running total, not a delta: 5000 then 5300 makes the listener
        // hear "steps 300".
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(stepCounter, new float[]{counter}).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
    }

    /** Hands the service the next start the app asked for. */
    private static Intent deliverNextStart(ServiceController<TodayStepService> service) {
        Intent start = shadowOf(MyApplication.getInstance()).getNextStartedService();
        // Starts of other services, such as the location service, are skipped; the non-null assert
        // fails the test if no step-service start was requested.
        while (start != null && !TodayStepService.class.getName().equals(start.getComponent().getClassName())) {
            start = shadowOf(MyApplication.getInstance()).getNextStartedService();
        }
        assertNotNull(start);
        // startCommand(0, 1) passes no flags and start id 1.
        service.withIntent(start).startCommand(0, 1);
        return start;
    }

    /** Discards the service starts asked for so far (those of the shell's start). */
    private static void drainStarts() {
        while (shadowOf(MyApplication.getInstance()).getNextStartedService() != null) {
            // the shell starts the step and location services as it opens
        }
    }

    @Test
    public void sensorStepsReachTheListeners() {
        // Only the sensor is driven here, with no shell and no login, and the listener must still
        // hear the 300 steps between the two readings.
        stepService();
        count(5000);
        count(5300);
        Backend.until(() -> heard.contains("steps 300"));
    }

    @Test
    public void reportWithoutALoginGetsTheLoginFromTheShellAndTheNextReportReachesTheServer() throws Exception {
        ServiceController<TodayStepService> service = stepService();
        JSONObject ann = backend.signIn("ann", "pw");
        PreferenceUtils.setPrefString(app, ConfigUtil.COOKIE_LOCAL_MARKET, ann.getString("cookie"));
        PreferenceUtils.setPrefString(app, ConfigUtil.PASSPORTNAME, "ann");
        new Shell();
        // Leaves only the starts that sendStepOnce requests, so deliverNextStart hands the service
        // the intended intent.
        drainStarts();
        count(5000);
        count(5300);
        Backend.until(() -> heard.contains("steps 300"));

        // The service has no login yet, so this first forced send is expected to report false.
        TodayStepService.sendStepOnce(app, true);
        deliverNextStart(service);
        Backend.until(() -> !forced.isEmpty());
        assertFalse(forced.get(0));
        // the shell hears the service ask for the login and restarts it with the cookie
        assertEquals(ann.getString("cookie"), deliverNextStart(service).getStringExtra("cookie"));

        TodayStepService.sendStepOnce(app, true);
        deliverNextStart(service);
        // The second send comes after the restart with the cookie and must report true and
        // announce 300 submitted steps; the server's today track must then hold 300.
        Backend.until(() -> forced.size() == 2 && heard.contains("submitted 300"));
        assertTrue(forced.get(1));
        assertEquals(300, Backend.get(ImApi.getTodayTrackUrl(1), ann.getString("cookie"))
                .getJSONObject("data").getInt("step"));
    }

    @Test
    public void serverCountFromThePageRecoveredIntoTheLocalCountKeepsCounting() throws Exception {
        ServiceController<TodayStepService> service = stepService();
        count(100);
        count(150);
        Backend.until(() -> heard.contains("steps 50"));
        Shell shell = new Shell();
        drainStarts();
        // The page reports 2000 server steps through the shell, which must then request a
        // step-service start with ACTION_RECOVER.
        shell.call("callSetServerStepCountAction", "{\"step\":2000}");
        // The condition already holds, so this call waits on nothing of its own.
        Backend.until(() -> true);
        assertEquals(TodayStepService.ACTION_RECOVER, deliverNextStart(service).getAction());
        count(160);
        // After recovery the counter's next 10 steps (160 - 150) add to the recovered 2000, giving
        // 2010.
        Backend.until(() -> heard.contains("steps 2010"));
    }

    @Test
    public void locationFixFromTheDeviceReachesTheListenersAndTheTable() {
        // Both location permissions and an enabled GPS provider are set before the app starts its
        // services.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        app.startStepAndLocationServices(true, app, false);
        // The first start the app requests must be the location service, and the service is built
        // from that very intent.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(LocationService.class.getName(), start.getComponent().getClassName());
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class, start).create().startCommand(0, 1);

        DeviceGps.reportUntil(22.54, 114.06, 40, () -> heard.stream().anyMatch(h -> h.startsWith("location")));
        // The prefix "114.0" accepts any rounded longitude from 114.00 to 114.09; the failure
        // message lists everything heard.
        assertTrue(heard.toString(), heard.stream().anyMatch(h -> h.startsWith("location 22.54,114.0")));
        try (Cursor rows = new LocationDBHelper(app).getReadableDatabase().rawQuery("select lat, lng from location", null)) {
            assertTrue(rows.moveToFirst());
            // The first row of the location table must hold a latitude within 0.01 of 22.54.
            assertEquals(22.54, rows.getDouble(0), 0.01);
        }
        // stopped, so that its client's later fixes reach no other test's receivers
        service.destroy();
    }

    @Test
    public void mainProcessStopsLocatingOnceItHasAFixAndOneListenerIsLeft() {
        // The last argument is the listener count. A first fix with one listener stops nothing,
        // nor does a fix with two, and only the later fix with the count back at one stops the
        // location service.
        app.onLocationChanged(22.5, 114.0, "Shenzhen", "Futian", 1);
        Backend.until(() -> true);
        assertNull(shadowOf(app).getNextStoppedService());
        app.onLocationChanged(22.5, 114.0, "Shenzhen", "Futian", 2);
        Backend.until(() -> true);
        assertNull(shadowOf(app).getNextStoppedService());
        app.onLocationChanged(22.5, 114.0, "Shenzhen", "Futian", 1);
        Backend.until(() -> true);
        assertEquals(LocationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
