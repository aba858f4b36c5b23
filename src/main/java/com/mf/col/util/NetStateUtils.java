/*
 * Reports whether the GPS location provider is enabled; false when no LocationManager is
 * available.
 */
package com.mf.col.util;

import android.content.Context;
import android.location.LocationManager;

public class NetStateUtils {
    public static boolean isGPSEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
