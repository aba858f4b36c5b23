/*
 * Counts today's steps from the hardware step counter. It turns the counter's total since boot
 * into a daily count using a base kept in SharedPreferences along with the day and the count.
 * Every change goes through setSteps, which stores the count and hands it to StepLocationReporter.
 * It then broadcasts step_counter_in_background. Start commands carry one of several actions: a
 * one-off report, a recovery from a count held by the server, a login with a cookie, or a logout.
 * Each command first refreshes the foreground notification.
 */
package com.belrofen.step.lib;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.IBinder;

import com.mf.col.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Counts today's steps from the step counter sensor (in the ":todaystep" process), broadcasts each
 * change as step_counter_in_background, and reports the count to the server through
 * StepLocationReporter when asked (sendStepOnce) or when the login changes.
 */
public class TodayStepService extends Service implements SensorEventListener {
    /**
     * An action asking for one report now, with the "force" extra.
     */
    public static final String ACTION_SEND_ONCE = "sendStepOnceAction";
    /**
     * An action raising today's count to the "stepCount" extra when that value is higher.
     */
    public static final String ACTION_RECOVER = "recoverStepAction";
    private static final String PREFS = "today_step";
    private static final int NOTIFICATION_ID = 0x5732;
    private SharedPreferences prefs;
    private StepLocationReporter reporter;
    private int todaySteps;
    private long lastChangeTime;

    /** Asks the running (or a new) service to report the count now; force answers with HAVE_SEND_FORCE_ACTION. */
    public static void sendStepOnce(Context context, boolean force) {
        Intent intent = new Intent(context, TodayStepService.class).setAction(ACTION_SEND_ONCE).putExtra("force", force);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
        reporter = new StepLocationReporter(this);
        // A count saved on an earlier day is dropped, so a service started after midnight begins
        // at 0.
        todaySteps = today().equals(prefs.getString("day", "")) ? prefs.getInt("steps", 0) : 0;
        reporter.setStepCount(todaySteps);
        SensorManager sensors = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Devices without a step counter register no listener, so the count then changes only
        // through a recovery.
        Sensor counter = sensors == null ? null : sensors.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (counter != null) {
            sensors.registerListener(this, counter, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This runs before the intent is checked, so a sticky restart with a null intent still
        // goes foreground.
        startForeground(NOTIFICATION_ID, foregroundNotification(this, "steps", String.valueOf(todaySteps)));
        if (intent == null) {
            return START_STICKY;
        }
        String action = intent.getAction();
        if (ACTION_SEND_ONCE.equals(action)) {
            reporter.report(intent.getBooleanExtra("force", false));
        } else if (ACTION_RECOVER.equals(action)) {
            int serverSteps = intent.getIntExtra("stepCount", 0);
            // Example: base 1000, counter 1500, todaySteps 500, server 800. The base becomes 700,
            // so the next counter value, 1501, gives 801.
            if (serverSteps > todaySteps) {
                // The counter keeps counting from here: the sensor's base moves with the count.
                prefs.edit().putInt("base", prefs.getInt("base", 0) - (serverSteps - todaySteps)).apply();
                setSteps(serverSteps);
            }
        } else if (intent.hasExtra("cookie")) {
            reporter.setLogin(intent.getStringExtra("passportName"), intent.getStringExtra("cookie"));
            reporter.report(false);
        } else {
            reporter.setLogin(null, null);
        }
        return START_STICKY;
    }

    /** The quiet notification a foreground service of the app shows, on its own channel. */
    public static Notification foregroundNotification(Service service, String channel, String text) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) service.getSystemService(NOTIFICATION_SERVICE);
            // Creating a channel that already exists does nothing harmful, so each foreground
            // start may call this.
            manager.createNotificationChannel(new NotificationChannel(channel, service.getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_MIN));
            builder = new Notification.Builder(service, channel);
        } else {
            builder = new Notification.Builder(service);
        }
        return builder.setSmallIcon(R.mipmap.ic_launcher).setContentTitle(service.getString(R.string.app_name))
                .setContentText(text).build();
    }

    /**
     * The step counter gives steps since boot: today's count is the counter less a base, kept per
     * day. A new day, or a counter below the base (a reboot), starts a new base.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        // The sensor reports a float total; casting it to int drops any fraction.
        int counter = (int) event.values[0];
        String day = today();
        int base = prefs.getInt("base", 0);
        if (!day.equals(prefs.getString("day", ""))) {
            // On the first reading of a new day the base is the counter itself, so today's count
            // starts at 0.
            base = counter;
        } else if (counter < base) {
            // After a reboot the counter restarts low. Example: todaySteps 500 and counter 20 give
            // a base of -480, so the count stays 500 and the next step gives 501.
            base = counter - todaySteps;
        }
        // The day is saved with the base, so the new-day branch runs only once per day.
        prefs.edit().putString("day", day).putInt("base", base).apply();
        setSteps(counter - base);
    }

    private void setSteps(int steps) {
        // The time of the previous change is sent along with the current one, so receivers can
        // measure the gap between counts.
        long previous = lastChangeTime;
        lastChangeTime = System.currentTimeMillis();
        todaySteps = steps;
        prefs.edit().putString("day", today()).putInt("steps", steps).apply();
        reporter.setStepCount(steps);
        sendBroadcast(new Intent("step_counter_in_background").setPackage(getPackageName())
                .putExtra("count", steps).putExtra("countTime", lastChangeTime).putExtra("previousTime", previous));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onDestroy() {
        // The listener is removed so the sensor stops delivering to a destroyed service.
        SensorManager sensors = (SensorManager) getSystemService(SENSOR_SERVICE);
        if (sensors != null) {
            sensors.unregisterListener(this);
        }
        reporter.destory();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
