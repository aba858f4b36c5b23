package com.mf.col.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.mf.col.MyApplication;

import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The device's GPS receiver, as the location manager reports it. */
public final class DeviceGps {
    private DeviceGps() {
    }

    /** Reports a fix at the point every 3 s of device time until the condition holds, at most tries times. */
    public static void reportUntil(double lat, double lng, int tries, BooleanSupplier until) {
        LocationManager lm = (LocationManager) MyApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
        for (int i = 0; i < tries && !until.getAsBoolean(); i++) {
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
}
