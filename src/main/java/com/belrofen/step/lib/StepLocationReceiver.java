/*
 * Listens for background broadcasts that carry location JSON, step counts and successful step
 * submissions, caches their values in fields, and passes each event to every registered listener.
 * The constructor registers the receiver through init, and destory unregisters it. Location and
 * step fields, plus the longest gap between step changes, are written inside a lock on the
 * StepLocationReporter class object, which the gap getter and clearer also take. The gap only
 * grows until clearLongestData sets it back to zero.
 */
package com.belrofen.step.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.mf.col.util.AppUtils;
import com.tencent.bugly.crashreport.BuglyLog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class StepLocationReceiver {
    
    private static final String TAG = "StepLocationReceiver";
    /**
     * Application context rather than the caller's, so the registration is not tied to a
     * shorter-lived component such as an activity.
     */
    protected Context appContext;
    
    private BroadcastReceiver locationChangeBroadcastReceiver;
    
    protected double mLatitude;
    protected double mLongitude;
    protected String mCity;
    protected String mAddress;
    protected long mLocationTime;
    protected int mStepCount;
    protected String mLocationResult;
    /** 本次步数变化的时间*/
    protected long mStepChangeTime = 0;
    /** 上次步数变化的时间*/
    protected long mPreviousStepChangeTime = 0;
    /** 当前积累的最大的未发送时长*/
    private long mLongestUnsendDuration;

    /** 上一次提交的步数*/
    private int mRecentSubmittedStepCount;

    /**
     * Listeners in registration order, kept free of duplicates (by equals) by registerListenner
     * and notified on the broadcast thread.
     */
    private ArrayList<StepLocationListener> mListeners = new ArrayList<StepLocationListener>();


    public StepLocationReceiver(Context context) {
        // init runs inside the constructor, so the receiver is registered as soon as the object
        // exists.
        this.appContext = context.getApplicationContext();
        init();
    }



    public int getRecentSubmittedStepCount() {
        return mRecentSubmittedStepCount;
    }

    public void setRecentSubmittedStepCount(int recentSubmittedStepCount) {
        this.mRecentSubmittedStepCount = recentSubmittedStepCount;
    }

    /**
     * Clears only the submitted count; cached location, steps and the longest gap keep their
     * values.
     */
    public void reset() {
        mRecentSubmittedStepCount = 0;
    }

    public void registerListenner(StepLocationListener listener) {
        if (mListeners.contains(listener)) {
            return;
        }
        mListeners.add(listener);
    }

    public int getListenerCount() {
        return mListeners.size();
    }
    
    public void unregisterListenner(StepLocationListener listener) {
        mListeners.remove(listener);
    }

    protected void init() {
        locationChangeBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals("location_in_background")) {
                    String newLocation = intent.getStringExtra("result");
                    Log.d(TAG, "onReceive newLocation: " + newLocation);
                    // A null or blank result is dropped before parsing, so no listener is
                    // notified.
                    if (newLocation == null || newLocation.trim().equals("")) {
                        return;
                    }
                    try {
                        JSONObject locationData = new JSONObject(newLocation);
                        int errorCode = locationData.getInt("errorCode");
                        // A non-zero errorCode leaves every cached location field unchanged and
                        // notifies no one. A missing key throws JSONException, which is caught
                        // below after any earlier keys in the block have already been stored.
                        if (errorCode == 0) {
                            synchronized (StepLocationReporter.class) {
                                mLatitude = locationData.getDouble("latitude");
                                mLongitude = locationData.getDouble("longitude");
                                mCity = locationData.getString("city");
                                mLocationTime = locationData.getLong("time");
                                mAddress = locationData.getString("address");
                            }
                            
                            // Listeners receive the values just stored, read outside the lock,
                            // together with the current number of listeners.
                            for (StepLocationListener listener : mListeners) {
                                listener.onLocationChanged(mLatitude, mLongitude, mCity, mAddress, mListeners.size());
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else if (action.equals("step_counter_in_background")) {
                    // Each extra falls back to -1 when the broadcast does not carry it.
                    int count = intent.getIntExtra("count", -1);
                    long countTime = intent.getLongExtra("countTime", -1);
                    long previousTime = intent.getLongExtra("previousTime", -1);
                    BuglyLog.d(TAG, "onReceive stepCount: " + count + " time:" + countTime + " previousTime:" + previousTime);
                    synchronized (StepLocationReporter.class) {
                        mStepCount = count;
                        mPreviousStepChangeTime = previousTime;
                        mStepChangeTime = countTime;
                        //给未发送事件更新最大值
                        if (mStepChangeTime - mPreviousStepChangeTime > mLongestUnsendDuration) {
                            if (previousTime > 0) {
                                mLongestUnsendDuration = mStepChangeTime - mPreviousStepChangeTime;
                            } else {
                                Log.w(TAG, "mPreviousStepChangeTime is zero!");
                            }
                        }
                    }
                    // Listeners are told the new count even when the gap was not updated.
                    for (StepLocationListener listener : mListeners) {
                        listener.onStepChanged(mStepCount);
                    }

                } else if(action.equals("SEND_STEP_SUCCESS_ACTION")){
                    // Stored without the lock; a broadcast without the steps extra sets the count
                    // to 0.
                    mRecentSubmittedStepCount = intent.getIntExtra("steps",0);
                    for (StepLocationListener listener : mListeners) {
                        listener.onSubmittedSteps(mRecentSubmittedStepCount);
                    }
                }
            }
        };
        
        IntentFilter filter = new IntentFilter();
        filter.addAction("location_in_background");
        filter.addAction("step_counter_in_background");
        filter.addAction("SEND_STEP_SUCCESS_ACTION");
        // Registered on the application context, so events keep arriving until destory is called.
        AppUtils.registerAppReceiver(appContext, locationChangeBroadcastReceiver, filter);
    }

    /**
     * 用户退出
     */
    public void onUserLogout() {
        // After reset every listener is told the submitted count is 0.
        reset();
        for (StepLocationListener listener : mListeners) {
            listener.onSubmittedSteps(mRecentSubmittedStepCount);
        }
    }
    
    /**
     * Milliseconds-style difference of the two broadcast times, 0 before any valid gap or after
     * clearLongestData.
     */
    public long getLongestUnsendDuration() {
        synchronized (StepLocationReporter.class) {
            return mLongestUnsendDuration;
        }
    }
    
    public void clearLongestData() {
        synchronized (StepLocationReporter.class) {
            mLongestUnsendDuration = 0;
        }
    } 
    
    public void destory() {
        // Must follow the constructor's registration; unregistering a receiver a second time makes
        // Android throw IllegalArgumentException.
        appContext.unregisterReceiver(locationChangeBroadcastReceiver);
    }

    /**
     * Read without the lock; this is the last broadcast count, or -1 if that broadcast lacked the
     * extra.
     */
    public int getStepsNumber() {
        return mStepCount;
    }



    public String getLocations() {
        return mLocationResult;
    }


    public String getCity() {
        return mCity;
    }


    public double getLatitude() {
        return mLatitude;
    }


    public double getLongitude() {
        return mLongitude;
    }


    public String getAddress() {
        return mAddress;
    }


    /**
     * Callbacks fired from the receiver, one per broadcast type, plus onSubmittedSteps again on
     * logout.
     */
    public interface StepLocationListener {
        void onLocationChanged(double latitude, double longitude, String city, String address, int listenersCount);
        void onStepChanged(int steps);


        /**
         * 上报了某个步数成功后的回调
         *
         * @param submittedSteps 上一次成功提交的步数（不是本次积累的步数）
         */
        void onSubmittedSteps(int submittedSteps);

    }
}
