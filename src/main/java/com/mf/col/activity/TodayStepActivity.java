/*
 * Shows the user's step count for today, a bar chart of step history and today's location track on
 * a map, and lets the user submit steps that the server has not yet counted. onCreate reads the
 * cookie, fetches an ad record into the static gResponse, registers for step updates and the
 * HAVE_SEND_FORCE_ACTION broadcast, and builds the views. onStart requests history, and
 * mStatisticListener passes the parsed data to updateBarData, which compares the local mStepCount
 * with the server step in mCurrentData to get the unsubmitted count. The submit button may show a
 * full-screen ad that AdHandler counts down before calling TodayStepService.sendStepOnce. The
 * broadcast result then either refreshes history, which closes the wait dialog and shows the pop
 * layout, or opens the fail dialog.
 */
package com.mf.col.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.locationservice.CenterText;
import com.amap.locationservice.Constants;
import com.amap.locationservice.LocationDBHelper;
import com.amap.locationservice.LocationData;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.felipecsl.gifimageview.library.GifImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mf.col.network.MyStringRequest;
import com.mf.baseUI.activities.MPermissionsActivity;
import com.mf.col.MyApplication;
import com.mf.col.R;
import com.mf.col.model.ADAddressResponse;
import com.mf.col.model.ChartsVo;
import com.mf.protocol.ResponseBase;
import com.mf.col.model.TodayData;
import com.mf.col.network.MyStringResonseBase;
import com.mf.col.network.MyStringResponseErrorBase;
import com.mf.col.util.ConfigUtil;
import com.mf.col.util.ImApi;
import com.mf.col.util.PreferenceUtils;
import com.mf.col.util.ScreenUtil;
import com.mf.col.util.StatusBarUtil;
import com.mf.col.view.RippleBackground;
import com.mf.col.view.WXSportStatistics;
import com.mf.protocol.Util;
import com.belrofen.step.lib.SportStepJsonUtils;
import com.belrofen.step.lib.StepLocationReceiver;
import com.belrofen.step.lib.TodayStepService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Receives step totals through StepLocationListener and bar taps through
 * WXSportStatistics.SelectItem. The listener is registered with the app-wide receiver in onCreate
 * and unregistered in onDestroy.
 */
public class TodayStepActivity extends MPermissionsActivity implements StepLocationReceiver.StepLocationListener, WXSportStatistics.SelectItem {

    private static final String TAG = "TodayStepActivity";
    /**
     * Extra key for the starting local step count, written by start() and read in onCreate.
     */
    public static final String STEP_COUNT = "steps";
    private MapView mapView;
    private AMap aMap;
    private Polyline polyline;
    ImageView mBackBtn;
    GifImageView mSubmitView;
    WXSportStatistics mStepStatisticView;
    TextView mTotalDistance;
    TextView mTotalSteps;
    TextView mNeedSubmitTextView;
    TextView mTotalSteps2;
    View mShareLayout;
    RippleBackground rippleBackground;
    String passportID, passportName, powerKey;
    Dialog mSendingDialog;
    SQLiteDatabase locationDb;
    private TextView mTabStep, mTabTrack;
    private TextView mHotMap;
    private View mStepLayout;
    String mCookie;
    /**
     * A value of 3 makes updateBarData chart at most the last 7 entries, and any other value
     * charts every entry. The switch button toggles it between 3 and 1, and onCreate sets it to 3
     * after init.
     */
    int mCurrentStepStatisticsType=1;
    TextView mSwitchText;
    ImageView mSwitchBtn;
    /**
     * Latest local step total: first taken from the launch intent, then replaced on each
     * onStepChanged. Subtracting the server step in mCurrentData gives the unsubmitted count.
     */
    int mStepCount=0;
    /**
     * Set by showWaitDialog and cleared only by closeWaitDialog. The history listeners finish the
     * submit flow (close the wait dialog, show the pop layout) only while it is true.
     */
    boolean isWaittingSendingResult=false;
    /**
     * Last count passed to updateNeedSubmitStep.
     */
    long mUnsubmitSteps;
    /**
     * Count captured when the submit action runs, shown in the pop layout once the refreshed
     * history arrives.
     */
    long mSubmitingSteps;

    /**
     * loadLocations clears and refills this same list and returns it, so a returned list changes
     * on the next call.
     */
    ArrayList<LocationData> mLocations = new ArrayList<LocationData>();
    StepUpdatedReceiver mReceiver=new StepUpdatedReceiver();

    /**
     * Handles the broadcast that reports the outcome of the forced step send started by the submit
     * action.
     */
    class StepUpdatedReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing isSuccess extra counts as success. On failure, the wait dialog closes and
            // the fail dialog offers a retry.
            if(intent.getAction().equals("HAVE_SEND_FORCE_ACTION")){
                if (intent.getBooleanExtra("isSuccess",true)){
                    // The history response arrives while isWaittingSendingResult is still true, so
                    // mStatisticListener closes the wait dialog and shows the submitted count.
                    requestStepHistoryData(1);
                }else {
                    closeWaitDialog();
                    showAdFailDialog(false);
                }

            }
        }
    }



    /**
     * Example: start(ctx, 5200) opens the screen with mStepCount at 5200 until the first
     * onStepChanged.
     */
    public static void start(Context context,int steps){
        Intent intent=new Intent(context,TodayStepActivity.class);
        intent.putExtra(STEP_COUNT,steps);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before requestAdLink because every request() puts mCookie in its Cookie header. The
        // value is an empty string when nothing is stored.
        mCookie = PreferenceUtils.getPrefString(this, ConfigUtil.COOKIE_LOCAL_MARKET,"");
        Log.d(TAG, "TodayStepActivity cookie: " + mCookie);
        // The ad response only sets the static gResponse, prefetches the image or shows a Toast,
        // so it needs no views from setContentView.
        requestAdLink();

        StatusBarUtil.immersive(this);
        StatusBarUtil.darkMode(this, false);
        MyApplication.getInstance().getStepLocationReceiver().registerListenner(TodayStepActivity.this);
        // Starts the step and location services, whose step totals reach onStepChanged through the
        // listener registered just above.
        MyApplication.getInstance().startStepAndLocationServices(true, this, false);
        setContentView(R.layout.polyline_activity);
        mStepCount = getIntent().getIntExtra(STEP_COUNT, 0);
        TextView title = (TextView) findViewById(R.id.confirm_btn);
        title.setText(R.string.confirm);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.pop_layout).setVisibility(View.GONE);
            }
        });
        // Starts with the pop layout hidden, with 0 formatted into its text.
        setPopBackground(false,0);
        // The window is immersive after StatusBarUtil.immersive, so the page is pushed down by the
        // status bar height to stay clear of it.
        int topMargin = ScreenUtil.getStatusBarHeight(this);
        View pageContainer = findViewById(R.id.page_root_layout);
        ViewGroup.MarginLayoutParams marginLp = (ViewGroup.MarginLayoutParams) pageContainer.getLayoutParams();
        marginLp.setMargins(0, topMargin, 0, 0);
        pageContainer.setLayoutParams(marginLp);
        mapView = (MapView) findViewById(R.id.map);
        // The MapView must receive onCreate before init calls getMap. The other lifecycle
        // overrides forward their calls to it in the same way.
        mapView.onCreate(savedInstanceState);
        // init database
        locationDb = new LocationDBHelper(this).getWritableDatabase();
        // Must run after locationDb is opened, because setUpMap inside init queries it for today's
        // track.
        init();

        // Shows 0 and rewinds the gif to frame 0 until server data gives a real count.
        updateNeedSubmitStep(0);
        mSubmitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without server data there is nothing to compare the local count against.
                if (mCurrentData == null || mCurrentData.getStep() == null) {
                    return;
                }
                int needSubmitSteps = 0;
                // Example: local 5200, server 4800 gives 400 to submit. If the server is ahead,
                // diff is negative, stays 0, and the click does nothing.
                int diff = mStepCount - mCurrentData.getStep().intValue();
                if (diff > 0) {
                    needSubmitSteps = diff;
                }
                if (needSubmitSteps <= 0) {
                    return;
                }
                final int stepsToSubmit = needSubmitSteps;

                // Runs either at once when no ad is cached, or when the AdHandler countdown
                // reaches zero.
                Runnable onTickEnd = new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "mSubmit start ");
                        // The result of this forced send comes back later through the
                        // HAVE_SEND_FORCE_ACTION broadcast that mReceiver handles.
                        TodayStepService.sendStepOnce(getApplicationContext(), true);
                        Log.d(TAG, "mSubmit sent ");
                        mSubmitingSteps = stepsToSubmit;
                        mSendingDialog = showWaitDialog();
                        // A show event is reported only when the cached ad record has an id.
                        if (gResponse != null && !TextUtils.isEmpty(gResponse.getAutoID())) {
                            reportADShowEvent(gResponse.getAutoID());
                        }
                    }
                };

                // gResponse is set only for a flagged response with a non-empty link, so this path
                // covers a missing or failed ad fetch.
                if (gResponse == null || TextUtils.isEmpty(gResponse.getAdLink())) {
                    onTickEnd.run();
                    return;
                }

                showAdDialog(onTickEnd);
            }
        });
        // Replaces the initial 1, so the chart starts in last-7-entries mode.
        mCurrentStepStatisticsType=3;


        // The heat button opens the share screen with the current local count.
        findViewById(R.id.heat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(TodayStepActivity.this,ShareImageActivity.class);
                intent.putExtra("steps", mStepCount);
                startActivity(intent);
            }
        });

        IntentFilter filter=new IntentFilter("HAVE_SEND_FORCE_ACTION");
        registerReceiver(mReceiver,filter);
    }

    /**
     * The dialog is cancelable. Dismissing it with back clears mSendingDialog through the listener
     * but leaves isWaittingSendingResult true, so the next history response still runs the
     * completion branch.
     */
    private Dialog showWaitDialog(){
        this.isWaittingSendingResult=true;
        AlertDialog.Builder builder = new AlertDialog.Builder(TodayStepActivity.this);
        builder.setCancelable(true);
        View view = View.inflate(this, R.layout.waitting_dialog, null);
        builder.setView(view);
        final View imageView=view.findViewById(R.id.wait_image);
        final Dialog dialog = builder.create();
        Animation rotate= AnimationUtils.loadAnimation(TodayStepActivity.this, R.anim.rotate_loading);
        imageView.startAnimation(rotate);
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                mSendingDialog=null;
            }
        });
        // A transparent window background lets only the inflated layout and its spinning image
        // show.
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        return dialog;
    }

    /**
     * Also works when no dialog is showing, because mSendingDialog is checked for null first.
     */
    void closeWaitDialog(){
        isWaittingSendingResult=false;
        if(mSendingDialog!=null){
            mSendingDialog.dismiss();
        }
        mSendingDialog=null;
    }

    /**
     * Fills the step text even when hiding the layout, since the count is formatted into
     * step_need_to_submit_plus either way.
     */
    void setPopBackground(boolean visible, long steps) {
        TextView textView = (TextView)findViewById(R.id.step_count);
        textView.setText(String.format(getString(R.string.step_need_to_submit_plus), steps));
        findViewById(R.id.transparent_layout).setAlpha(0.7F);
        findViewById(R.id.pop_layout).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void init() {
        // getMap runs once per instance. isEmulator skips setUpMap on emulator model names, so no
        // track or camera fit happens there.
        if (aMap == null) {
            aMap = mapView.getMap();
            if (!isEmulator()) {
                setUpMap();
            }
        }
        final String langValue = PreferenceUtils.getPrefString(this, "language", "");
        // An empty preference, "1" or "2" selects the Chinese map, and any other value selects
        // English.
        if (TextUtils.isEmpty(langValue)) {
            aMap.setMapLanguage(AMap.CHINESE);
        } else if ("1".equals(langValue) || "2".equals(langValue)) {
            aMap.setMapLanguage(AMap.CHINESE);
        } else {
            aMap.setMapLanguage(AMap.ENGLISH);
        }

        mSubmitView = (GifImageView) findViewById(R.id.submit);
        // Reads the whole asset into memory in 4096-byte chunks, closing it after. On IOException,
        // setBytes receives null.
        byte[] bytes = new byte[4096];
        ByteArrayOutputStream ostream = new ByteArrayOutputStream();
        try (InputStream stream = getAssets().open("test_gif.gif")) {
            int count;
            while ((count = stream.read(bytes)) != -1) {
                ostream.write(bytes, 0, count);
            }
            // Only reached after the stream hits end of stream, so bytes then holds the whole file
            // rather than the 4096-byte buffer.
            bytes = ostream.toByteArray();
        } catch (IOException e) {
            bytes = null;
            e.printStackTrace();
        }
        mSubmitView.setBytes(bytes);
        // Shows the first frame. updateNeedSubmitStep decides afterwards whether the animation
        // runs.
        mSubmitView.gotoFrame(0);
        mNeedSubmitTextView=(TextView)findViewById(R.id.step_count_text);
        mTotalDistance = (TextView) findViewById(R.id.totalDistance);
        mTotalSteps = (TextView) findViewById(R.id.totalSteps);
        mBackBtn = (ImageView) findViewById(R.id.page_back_img);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button returns the latest local count under "steps", unlike
                // onBackPressed, which returns an empty intent.
                Intent intent=new Intent();
                intent.putExtra("steps",mStepCount);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        mStepStatisticView = (WXSportStatistics) findViewById(R.id.wxs_statistics);
        mStepLayout = findViewById(R.id.step_layout);
        mTabStep = (TextView) findViewById(R.id.step_label);
        mTabTrack = (TextView) findViewById(R.id.track);
        mHotMap = (TextView) findViewById(R.id.hotmap);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The step label maps to 0, the track label to 1, and any other view (the hot map
                // label) to 2.
                int tabIndex;
                if (v == mTabStep) {
                    tabIndex=0;
                } else if (v == mTabTrack) {
                    tabIndex=1;
                } else  {
                    tabIndex=2;
                }

                setCurrentTab(tabIndex, 0);
            }
        };
        mTabTrack.setOnClickListener(clickListener);
        mTabStep.setOnClickListener(clickListener);
        mHotMap.setOnClickListener(clickListener);
        mTotalSteps2 = (TextView) findViewById(R.id.steps_the_day);
        mSwitchText = (TextView)findViewById(R.id.switch_text);
        mSwitchBtn=(ImageView)findViewById(R.id.switch_btn);
        View.OnClickListener onSwitchOnClickListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each branch flips the type, icon, alignment and label, refetches history and
                // shows the step tab. The history request passes 1 either way, so the two modes
                // differ only through the slicing in updateBarData.
                if(mCurrentStepStatisticsType==3){
                    mCurrentStepStatisticsType=1;
                    mSwitchBtn.setImageResource(R.mipmap.an_2);
                    mSwitchText.setGravity(Gravity.START);
                    mSwitchText.setText(R.string.step_period_month);
                    mSwitchText.requestLayout();
                    requestStepHistoryData(1);
                    setCurrentTab(0, mCurrentStepStatisticsType);
                }else{
                    mCurrentStepStatisticsType=3;
                    mSwitchBtn.setImageResource(R.mipmap.an_1);
                    mSwitchText.setGravity(Gravity.END);
                    mSwitchText.setText(R.string.step_period_week);
                    mSwitchText.requestLayout();
                    requestStepHistoryData(1);
                    setCurrentTab(0, mCurrentStepStatisticsType);

                }



            }
        };
        mSwitchBtn.setOnClickListener(onSwitchOnClickListener);
        // Zero placeholders until the first history response fills real totals.
        mTotalSteps2.setText("0");
        mTotalSteps.setText("0");
        mTotalDistance.setText(SportStepJsonUtils.getDistanceByStep(0));

        setCurrentTab(0, 0);

    }

    @Override
    public void onSelectItem(int viewId, int idx) {
        if(viewId==R.id.wxs_statistics) {
            mStepStatisticView.select = idx;
            mStepStatisticView.selectbottom = idx;
            mStepStatisticView.ShowView();
        }
    }

    /**
     * Last server data, null until the first non-empty history response. Its step is the total the
     * server already has.
     */
    TodayData mCurrentData;
    /**
     * Does nothing for null data or an empty chart list, so the previous display stays. Otherwise
     * it updates the unsubmitted count, the chart and the totals.
     */
    void updateBarData(TodayData data){
        if(data!=null&&data.getChartsVos()!=null&&data.getChartsVos().size()>0){
            List<Integer> values = new ArrayList<>();
            List<Integer> values2 = new ArrayList<>();
            List<String> bottom=new ArrayList<>();
            int needSubmitSteps = 0;
            int diff = mStepCount - data.getStep().intValue();
            if (diff > 0) {
                needSubmitSteps = diff;
            }
            updateNeedSubmitStep(needSubmitSteps);
            // Must be read before mCurrentData is replaced, so it marks only the first data this
            // instance receives.
            boolean isfirst=mCurrentData ==null;
            mCurrentData =data;
            long max=mCurrentData.getMaxVoValue();
            long min=data.getMinVoValue();

            double maxRatio = max*1.0d/100+1d;
            int max_ = (int) Math.floor(maxRatio);
            int []colors=new int[]{
                    getResources().getColor(R.color.bar_item_color),getResources().getColor(R.color.bar_item_color_2),getResources().getColor(R.color.bar_item_color_3)};
            int length;
            int poss=0;
            // Example: with 30 entries in mode 3, length is 7 and poss is 23, so indices 23 to 29
            // are charted. With 5 entries, length is 5 and poss is 0.
            if(mCurrentStepStatisticsType==3) {
               length= Math.min(7,mCurrentData.getChartsVos().size());
                poss=mCurrentData.getChartsVos().size()-length;
            }else{
                length=mCurrentData.getChartsVos().size();
            }
            for(int i=poss;i<length+poss;i++) {

                ChartsVo cvo=mCurrentData.getChartsVos().get(i);

                String value=cvo.getName();
                int t=new Random().nextInt(5000);
                t=t%4991;
                values.add(cvo.getY().intValue());
                values2.add(cvo.getY2().intValue());
                bottom.add(cvo.getName());
            }
            int topValue=Math.max(4,mCurrentData.getChartsVos().size());
            // values2 is passed before values, the entry names become the bottom labels, and this
            // activity receives the tap callbacks.
            mStepStatisticView.setValue(values2, values, false, true, bottom, this, R.id.wxs_statistics);
            long stepValue=data.getStep();
            Log.d(TAG, this + " updateBarData:" + stepValue);
            // Distance is steps times 0.0006 with two decimals. Example: 10000 steps shows "6.00".
            mTotalDistance.setText(String.format("%1$.2f", (double)stepValue*0.0006));
            mTotalSteps.setText(""+data.getStep());
            mTotalSteps2.setText(""+data.getStep());
            // On the first data, submit is clicked automatically. With unsubmitted steps this
            // starts the submit flow (with the ad when one is cached). With none, the click
            // returns early.
            if(isfirst)
                mSubmitView.performClick();
        }
    }

    /**
     * Tab 0 shows the step layout and tab 1 the map. Tab 2 shows nothing here and instead finishes
     * with startJsPage=1 as the result.
     */
    private void setCurrentTab(int tabPos, final int statisticType) {
        boolean locationSelected = false;
        boolean stepsSelected = false;
        boolean areaSelected = false;
        switch (tabPos) {
            case 0: stepsSelected = true; break;
            case 1: locationSelected = true; break;
            case 2: areaSelected = true; break;
        }

        mTabStep.setSelected(stepsSelected);
        mTabTrack.setSelected(locationSelected);
        mHotMap.setSelected(areaSelected);

        mStepLayout.setVisibility((stepsSelected) ? View.VISIBLE : View.GONE);
        mapView.setVisibility((locationSelected) ? View.VISIBLE : View.GONE);

        if (areaSelected) {
            Intent intent = new Intent();
            intent.putExtra("startJsPage", 1);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private boolean isEmulator() {
        // Matches the model names "sdk" and "google_sdk", or any model containing "SDK".
        if (Build.MODEL.equals("sdk")||Build.MODEL.equals("google_sdk")||Build.MODEL.contains("SDK")) {
            return true;
        }
        return false;
    }

    private void setUpMap() {

        // Initial zoom, replaced at the end by the bounds fit.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(14));

        // Sets the start to 00:00:01 today in local time. The milliseconds of the current time are
        // kept because the Date setters don't touch them.
        Calendar today = Calendar.getInstance();
        Date start = today.getTime();
        start.setHours(0);
        start.setMinutes(0);
        start.setSeconds(1);
        // loadLocations covers start to start plus 86400000 ms, one day.
        List<LocationData> locationlist = loadLocations(start.getTime());
        PolylineOptions options = new PolylineOptions();
        options.color(getResources().getColor(R.color.path_color));

        LatLngBounds.Builder lb = new LatLngBounds.Builder();
        LatLng start_location = null;
        LatLng end_location = null;
        // Each point goes into both the bounds and the polyline. The first and last points are
        // kept for the markers, and all three branches build the same LatLng.
        for (int i = 0; i < locationlist.size(); i++) {
            LocationData l = locationlist
                    .get(i);
            LatLng latLng;
            if (i == 0) {
                latLng = new LatLng(l.getLatitude(),l.getLongitude());
                start_location = latLng;
            } else if (i == locationlist.size() - 1) {
                latLng = new LatLng(l.getLatitude(),l.getLongitude());
                end_location = latLng;
            } else {
                latLng = new LatLng(l.getLatitude(),l.getLongitude());
            }
            lb.include(latLng);
            options.add(latLng);
        }
        // The line and the start and end markers are drawn only when there are at least two
        // points.
        if (locationlist.size() > 1) {
            aMap.addPolyline(options);
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(start_location);
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.amap_start));
            aMap.addMarker(markerOptions);

            markerOptions = new MarkerOptions();
            markerOptions.position(end_location);
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.amap_end));
            aMap.addMarker(markerOptions);
        }

        LatLngBounds bounds = null;
        LocationData currentLocation;
        // The point always added to the bounds is the first of today's points, else the last
        // stored location, else Constants.SHENZHEN. This keeps the builder from being empty when
        // the table has no rows.
        if (locationlist.size() > 0) {
            currentLocation = locationlist.get(0);
        } else {
            currentLocation = getLastLocation();
        }

        LatLng loc = currentLocation == null ? Constants.SHENZHEN : new LatLng(currentLocation.getLatitude(),currentLocation.getLongitude());
        lb.include(loc);

        bounds = lb.build();

        // Fits the camera to the track plus that point with a padding of 15.
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 15));
    }

    /**
     * Loads the three account values from preferences only while powerKey is empty, using empty
     * strings for missing entries.
     */
    private void checkPowerkey(){
        if(TextUtils.isEmpty(powerKey)) {
            passportID = PreferenceUtils.getPrefString(this, ConfigUtil.PASSPORTID, "");
            passportName = PreferenceUtils.getPrefString(this, ConfigUtil.PASSPORTNAME, "");
            powerKey = PreferenceUtils.getPrefString(this, ConfigUtil.POWERKEY, "");
        }
    }

    /**
     * The response is handled by mAdAddressListener, which fills or clears gResponse.
     */
    private void requestAdLink(){
        checkPowerkey();
        request(ConfigUtil.getAdUrl(passportID, passportName, powerKey),
                mAdAddressListener, mCommonErrorListener);
    }

    private void requestStepHistoryData(int statisticType){
        String imUrl = ImApi.getTodayTrackUrl(statisticType);
        request(imUrl, mStatisticListener, mStatisticErrorListener);
    }

    /**
     * Every request carries the stored cookie, skips the Volley cache and goes on the app-wide
     * queue. Volley delivers the listeners on the main thread, where they touch views.
     */
    private void request(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        MyStringRequest request = new MyStringRequest(url, listener, errorListener){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Cookie", mCookie);
                Log.d(TAG, this + " mCookie:" + mCookie);
                return headers;
            }
        };
        request.setShouldCache(false);
        MyApplication.getHttpQueue().add(request);
    }

    /**
     * Reports a "hit" event, loading the account values first in case they are still empty.
     */
    private void reportADClickEvent(String adId){
        checkPowerkey();
        request(ConfigUtil.getAdEventReportUrl("hit", adId, passportID, passportName, powerKey),
                mClickReporter, mCommonErrorListener);
    }

    /**
     * Reports a "show" event with no success listener. It relies on the account values that
     * requestAdLink loaded in onCreate.
     */
    private void reportADShowEvent(String adId){
        request(ConfigUtil.getAdEventReportUrl("show", adId, passportID, passportName, powerKey),
                null, mCommonErrorListener);
    }

    @Override
    protected void onStart() {
        // Refetches history each time the screen becomes visible, for example after returning from
        // the share screen or the ad link.
        requestStepHistoryData(1);
        super.onStart();

    }

    @Override
    protected void onStop() {
        // Stops the gif while the screen is hidden. updateNeedSubmitStep starts it again when the
        // count is positive.
        mSubmitView.stopAnimation();
        super.onStop();
    }

    @Override
    protected void onResume() {
        // Clears the flag that the ad click sets before opening the jump link.
        MyApplication.getInstance().setPauseBackgoundSwitchReport(false);
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        MyApplication.getInstance().getStepLocationReceiver().unregisterListenner(this);
        unregisterReceiver(mReceiver);
        // Removes pending ticks and dismisses the ad dialog, so the countdown cannot run the
        // submit action after the activity is destroyed.
        mHandler.cancel();
        locationDb.close();
        super.onDestroy();
        mapView.onDestroy();
        Log.d(TAG, " onDestroy");
    }

    public List<LocationData> loadLocations(long start) {
        mLocations.clear();
        // Both ends of the range are inclusive, and ascending dateTime makes the polyline follow
        // time order.
        String sql = "select * from location where (dateTime>=" + start + " and dateTime<=" + (start+86400000) +") order by dateTime ASC";
        Cursor c = locationDb.rawQuery(sql, null);
        Log.d(TAG, "cursor.getCount()--------------" + c.getCount());
        while (c.moveToNext()) {
            LocationData l = new LocationData();
            l.setDateTime(c.getLong(c.getColumnIndex("dateTime")));
            l.setLatitude(c.getDouble(c.getColumnIndex("lat")));
            l.setLongitude(c.getDouble(c.getColumnIndex("lng")));
            mLocations.add(l);
        }
        c.close();
        return mLocations;
    }

    public LocationData getLastLocation() {
        // Selects the rows with the largest dateTime and reads only the first. It returns null
        // when the table is empty.
        String sql = "select * from location where (dateTime IN (SELECT MAX(dateTime) FROM location))";
        Cursor c = locationDb.rawQuery(sql, null);
        LocationData l = new LocationData();
        if (c.moveToNext()) {
            l.setDateTime(c.getLong(c.getColumnIndex("dateTime")));
            l.setLatitude(c.getDouble(c.getColumnIndex("lat")));
            l.setLongitude(c.getDouble(c.getColumnIndex("lng")));
        } else {
            c.close();
            return null;
        }
        c.close();
        return l;
    }

    @Override
    public void onLocationChanged(double latitude, double longitude, String city, String address, int listenersCount) {}

    @Override
    public void onStepChanged(int totalSteps) {
        mStepCount =totalSteps;
        if(mCurrentData!=null){
            long diff=totalSteps- mCurrentData.getStep();
            if(diff>=0) {
                updateNeedSubmitStep(diff);
            }
        }
    }

    /**
     * A value of 0 or less stops and rewinds the gif to frame 0, and a positive value animates it.
     */
    private void updateNeedSubmitStep(long diff) {
        mUnsubmitSteps = diff;
        mNeedSubmitTextView.setText(String.format(getString(R.string.step_need_to_submit), diff));
        if (diff <= 0) {
            mSubmitView.stopAnimation();
            mSubmitView.gotoFrame(0);
        } else {
            mSubmitView.startAnimation();
        }
    }

    @Override
    public void onSubmittedSteps(int mKeepSteps) {}

    private MyStringResonseBase mClickReporter=new MyStringResonseBase();
    /**
     * Parse or null-data exceptions are caught and only printed. The wait completion runs after
     * updateBarData, and the pop layout appears only when the captured submit count is positive.
     */
    private Response.Listener<String> mStatisticListener=new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            Log.d(TAG, this + " onResponse: " + response);
            try {
                ResponseBase<TodayData> rb = new Gson().fromJson(response,
                        new TypeToken<ResponseBase<TodayData>>() {}.getType());
                TodayData data = rb.getData();
                updateBarData(data);
                if(isWaittingSendingResult) {
                    closeWaitDialog();
                    setPopBackground(mSubmitingSteps>0,mSubmitingSteps);
                }
                Log.d(TAG, "onResponse: " + data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private Response.ErrorListener mStatisticErrorListener=new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // The Toast shows the HTTP status code when a network response exists, otherwise the
            // error message.
            String msg = error.getMessage();
            if (error.networkResponse != null) {
                msg = "NetworkResponse code: " + error.networkResponse.statusCode;
            }
            Toast.makeText(TodayStepActivity.this, msg, Toast.LENGTH_SHORT).show();
            if(isWaittingSendingResult) {
                closeWaitDialog();
            }
            error.printStackTrace();
        }
    };

    /**
     * Static, so an ad fetched by one instance is still there for the next. It is set only for a
     * flagged response with a non-empty link and cleared on any other outcome.
     */
    private static ADAddressResponse gResponse;
    private Response.Listener<String> mAdAddressListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            Log.d(TAG, "onResponse: " + response);
            try {
                ResponseBase<ADAddressResponse> rb = new Gson().fromJson(response,
                        new TypeToken<ResponseBase<ADAddressResponse>>() {}.getType());
                ADAddressResponse data = rb.getData();

                if (rb.isFlag() && !TextUtils.isEmpty(data.getAdLink())) {
                    gResponse = data;
                    // Downloads the ad image ahead of time so it is fetched before the dialog
                    // needs it.
                    Glide.with(TodayStepActivity.this).downloadOnly()
                            .load(Util.replaceResourceUrlIfNeeded(gResponse.getAdLink()))
                            .submit();
                } else {
                    // With the flag set but an empty link, the data's toString is shown. Otherwise
                    // the server message is shown.
                    String msg = (rb.isFlag()) ? data.toString() : rb.getMessage();
                    Toast.makeText(TodayStepActivity.this, msg, Toast.LENGTH_SHORT).show();
                    gResponse = null;
                    Log.e(TAG, "onResponse: " + data);
                }
            } catch (Exception e) {
                gResponse = null;
                e.printStackTrace();
            }
        }
    };

    private Response.ErrorListener mCommonErrorListener = new MyStringResponseErrorBase();

    /**
     * Writes the remaining tick into the dialog's R.id.time view.
     */
    static void updateTimeText(Dialog dialog, int tick) {
        TextView timeTxt = (TextView) dialog.findViewById(R.id.time);
        timeTxt.setText(""+tick);
    }

    /**
     * isCancel picks the cancelled or failed text. The continue button clicks submit again, which
     * recomputes the steps and may show the ad again, and the cancel button only dismisses.
     */
    private void showAdFailDialog(boolean isCancel){
        AlertDialog.Builder builder = new AlertDialog.Builder(TodayStepActivity.this);
        builder.setCancelable(false);
        builder.setView(R.layout.step_fail_pop_layout);
        final Dialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.show();
        CenterText failReason = (CenterText) dialog.findViewById(R.id.fail_reason);
        if (isCancel) {
            failReason.setText(R.string.cancel_failed);
        } else {
            failReason.setText(R.string.submit_failed);
        }
        final View confirmBtn = dialog.findViewById(R.id.continue_submit);
        final View cancelBtn = dialog.findViewById(R.id.cancel_btn);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v != cancelBtn) {
                    mSubmitView.performClick();
                }
                dialog.dismiss();
            }
        };
        confirmBtn.setOnClickListener(clickListener);
        cancelBtn.setOnClickListener(clickListener);
    }

    /**
     * Created with the activity on the main thread. AdHandler is static, so it holds only the
     * dialog and the action given to setDialog.
     */
    AdHandler mHandler=new AdHandler();
    /**
     * Counts down with message 1 every 1000 ms, updating the dialog text and running the stored
     * action when it reaches zero.
     */
    static class AdHandler extends Handler {
        Dialog mAdDialog;
        Runnable mOnTickEndAction;
        int mTick = 10;

        @Override
        public void handleMessage(Message msg) {
            // Example: setDialog sets 10 and the first message comes after one second and shows 9.
            // The tenth message brings the tick to 0, runs the action and cancels, about ten
            // seconds in total.
            mTick--;
            if (mTick <= 0) {
                if (mOnTickEndAction != null) {
                    mOnTickEndAction.run();
                }
                // cancel dismisses the ad dialog and resets the tick after the action has run.
                cancel();
            } else {
                updateTimeText(mAdDialog, mTick);
                sendEmptyMessageDelayed(1, 1000); //continue
            }
            super.handleMessage(msg);
        }

        public void setDialog(Dialog dialog, Runnable onTickEndAction) {
            // A different previous dialog is dismissed first. Passing null only dismisses and
            // clears both references.
            if (mAdDialog != null && dialog != mAdDialog) {
                mAdDialog.dismiss();
                mAdDialog = null;
            }
            mOnTickEndAction = onTickEndAction;
            mTick = MAX_TICK_SECONDS;
            mAdDialog = dialog;
            if (mAdDialog != null) {
                updateTimeText(mAdDialog, mTick);
            }
        }

        /**
         * Pending ticks are removed first, so no message arrives after the dialog has been
         * cleared.
         */
        public void cancel() {
            removeMessages(1);
            setDialog(null, null);
            mTick = MAX_TICK_SECONDS;
        }
    }

    /**
     * Countdown length in ticks of 1000 ms each.
     */
    public static final int MAX_TICK_SECONDS = 10;

    /**
     * Full-screen and not cancelable, so only the skip button or the end of the countdown closes
     * it.
     */
    private void showAdDialog(final Runnable onTickEnd) {
        AlertDialog.Builder builder = new AlertDialog.Builder(TodayStepActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        builder.setCancelable(false);
        builder.setView(R.layout.ad_dialog_layout);

        final Dialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        // Replaces the transparent background set on the line above with a translucent black one.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0xAA000000));
        // not focusable while showing, so the system UI flags below apply without the bars popping up
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.show();
        int hideFlags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        dialog.getWindow().getDecorView().setSystemUiVisibility(hideFlags);
        // Cleared after show so the dialog takes touches and focus again once the hide flags are
        // applied.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        View view = dialog.findViewById(R.id.skip);
        // Skip stops the countdown, which also dismisses the ad, and shows the cancelled dialog.
        // No steps are sent on this path.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mHandler.cancel();
                showAdFailDialog(true);
            }
        });
        // In the submit flow this is always true, since showAdDialog is called only when gResponse
        // has an ad link.
        if (gResponse != null) {
            View.OnClickListener onclickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        // Tapping the ad reports a hit and opens the jump link in an outside
                        // viewer, while the countdown keeps running.
                        if(gResponse == null || TextUtils.isEmpty(gResponse.getJumpLink())) {
                            return;
                        }
                        String jumpLink = Util.replaceResourceUrlIfNeeded(gResponse.getJumpLink());
                        reportADClickEvent(gResponse.getAutoID());
                        Intent intentnew = new Intent(Intent.ACTION_VIEW, Uri.parse(jumpLink));
                        MyApplication.getInstance().setPauseBackgoundSwitchReport(true);//close the switch to background time record
                       startActivity(intentnew);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            VideoView vv = (VideoView) dialog.findViewById(R.id.video_view);
            ImageView iv = (ImageView) dialog.findViewById(R.id.ad_image);
            // Only the image view is used, and the video view stays hidden.
            iv.setVisibility(View.VISIBLE);
            vv.setVisibility(View.GONE);
            String url="";
            if(gResponse!=null){
                 url=Util.replaceResourceUrlIfNeeded(gResponse.getAdLink());
            }
            // Loads the ad image with disk caching turned off and high priority.
            RequestBuilder r = Glide.with(this)
                    .load(url)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .priority(Priority.HIGH)
                    ;
            r.into(iv);
            iv.setOnClickListener(onclickListener);
        }

        // Binds the dialog and action, which resets the tick to MAX_TICK_SECONDS, then schedules
        // the first tick one second later.
        mHandler.setDialog(dialog, onTickEnd);
        mHandler.sendEmptyMessageDelayed(1, 1000);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK, new Intent());
        finish();
    }
}
