package com.mf.col.testing;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * The location client on a device where the fix is at hand: a start answers with the device's
 * current fix (set by the test), as the client does on a phone with satellites and network.
 */
@Implements(AMapLocationClient.class)
public class DeviceFix {
    public static double latitude;
    public static double longitude;
    /** The client's error for the fix: 0, or for example 12 when location permission is missing. */
    public static int errorCode;
    private AMapLocationListener listener;

    @Implementation
    protected void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    @Implementation
    protected void startLocation() {
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setErrorCode(errorCode);
        fix.setCity("Shenzhen");
        listener.onLocationChanged(fix);
    }

    @Resetter
    public static void reset() {
        errorCode = 0;
    }
}
