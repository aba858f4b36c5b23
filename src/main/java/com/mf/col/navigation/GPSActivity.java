/*
 * Opens AmapNaviActivity to drive to the point given by the latitude and longitude extras. The
 * start point is the app's last known fix, if it has one. Otherwise a one-time fix comes from an
 * AMap location client. The activity finishes once navigation starts; a failed fix shows a message
 * and finishes instead.
 */
package com.mf.col.navigation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.mf.col.MyApplication;
import com.mf.col.R;
import com.belrofen.step.lib.StepLocationReceiver;

/**
 * Navigation to a point (extras latitude, longitude): takes the current fix, the app's last one or
 * a fresh one from the AMap location client, and opens AmapNaviActivity from there.
 */
public class GPSActivity extends Activity {
    private double latitude;
    private double longitude;
    private AMapLocationClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gps);
        // Missing extras default to 0, and the destination is then passed on as 0,0.
        latitude = getIntent().getDoubleExtra("latitude", 0);
        longitude = getIntent().getDoubleExtra("longitude", 0);
        StepLocationReceiver fixes = MyApplication.getInstance().getStepLocationReceiver();
        // A fix of exactly 0,0 counts as no fix, so a fresh location is requested instead.
        if (fixes != null && (fixes.getLatitude() != 0 || fixes.getLongitude() != 0)) {
            navigate(fixes.getLatitude(), fixes.getLongitude());
            return;
        }
        client = new AMapLocationClient(getApplicationContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        // navigation needs the satellites' fix
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);
        // A one-time location delivers a single fix to onFix rather than repeated updates.
        option.setOnceLocation(true);
        client.setLocationOption(option);
        client.setLocationListener(this::onFix);
        client.startLocation();
    }

    private void onFix(AMapLocation location) {
        // Any error code other than 0, or a null fix, is treated as GPS being off.
        if (location != null && location.getErrorCode() == 0) {
            navigate(location.getLatitude(), location.getLongitude());
        } else {
            Toast.makeText(this, R.string.please_open_gps_first, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void navigate(double fromLatitude, double fromLongitude) {
        startActivity(new Intent(this, AmapNaviActivity.class)
                .putExtra("type", "driver")
                .putExtra("startPointLA", fromLatitude).putExtra("startPointLO", fromLongitude)
                .putExtra("endPointLA", latitude).putExtra("endPointLO", longitude));
        finish();
    }

    @Override
    protected void onDestroy() {
        // The client is null when the stored fix was used, because onCreate returned before
        // creating it.
        if (client != null) {
            client.stopLocation();
            client.onDestroy();
        }
        super.onDestroy();
    }
}
