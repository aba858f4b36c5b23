/*
 * Answers whether a network is connected, which kind it is, and whether location providers are on.
 * Every query reads the system services at call time and caches nothing.
 */
package com.mf.col.util;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network and location state.
 */
public class NetUtil {
    /**
     * Held only for isNetworkConnected; the static methods take their own context.
     */
    private final Context context;

    public NetUtil(Context context) {
        this.context = context;
    }

    /**
     * Null when there is no connectivity service or no active network.
     */
    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public boolean isNetworkConnected() {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** True when GPS or network location is on. */
    public static boolean isOPen(Context context) {
        // Either provider is enough: GPS off but network location on still gives true.
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /** The active network's type (ConnectivityManager.TYPE_*), -1 when offline. */
    public static int getConnectedType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that is present but not connected also counts as offline and gives -1.
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    public static boolean isWifiConnected(Context context) {
        // Offline gives -1, which never equals TYPE_WIFI, so this is false when nothing is
        // connected.
        return getConnectedType(context) == ConnectivityManager.TYPE_WIFI;
    }
}
