/*
 * Runs as a foreground service that keeps the AMap location client running. It sets the client up
 * in onCreate and starts it in onStartCommand. Each fix goes to onLocationChanged, where a good
 * fix is stored through LocationDBHelper and turned into a JSON result. That result, or the error
 * code and error info, is broadcast to this app's package. onDestroy stops the client and closes
 * the database, and the helper is shared across those calls.
 */
package com.amap.locationservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.belrofen.step.lib.TodayStepService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Background location: fixes from the AMap location client are stored in the location table and
 * broadcast as location_in_background.
 */
public class LocationService extends Service implements AMapLocationListener {
    private static final String TAG = "LocationService";
    private static final int NOTIFICATION_ID = 0x10C;
    private AMapLocationClient client;
    private LocationDBHelper db;

    @Override
    public void onCreate() {
        super.onCreate();
        db = new LocationDBHelper(this);
        client = new AMapLocationClient(getApplicationContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // The client is asked for a fix every 10000 ms, that is every 10 seconds.
        option.setInterval(10000);
        option.setNeedAddress(true);
        client.setLocationOption(option);
        client.setLocationListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The service becomes foreground before location starts; a repeated start command only
        // refreshes the notification.
        startForeground(NOTIFICATION_ID, TodayStepService.foregroundNotification(this, "location", ""));
        client.startLocation();
        return START_STICKY;
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location == null) {
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("errorCode", location.getErrorCode());
            if (location.getErrorCode() == 0) {
                // A fix without a time (0 or less) gets the device's current time, so the stored
                // row and the broadcast carry the same value.
                long time = location.getTime() > 0 ? location.getTime() : System.currentTimeMillis();
                // Only fixes with error code 0 are stored; failed fixes are broadcast but never
                // saved.
                db.insert(time, location.getLatitude(), location.getLongitude());
                result.put("latitude", location.getLatitude());
                result.put("longitude", location.getLongitude());
                result.put("city", location.getCity() == null ? "" : location.getCity());
                result.put("time", time);
                result.put("address", location.getAddress() == null ? "" : location.getAddress());
            } else {
                result.put("errorInfo", location.getErrorInfo());
            }
        } catch (JSONException e) {
            Log.w(TAG, e);
            return;
        }
        // setPackage keeps the broadcast inside this app, and the JSON travels as a string in the
        // "result" extra.
        sendBroadcast(new Intent("location_in_background").setPackage(getPackageName())
                .putExtra("result", result.toString()));
    }

    @Override
    public void onDestroy() {
        // The client is stopped before it is destroyed, and the database is closed last, because a
        // late fix would still write to it.
        client.stopLocation();
        client.onDestroy();
        db.close();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
