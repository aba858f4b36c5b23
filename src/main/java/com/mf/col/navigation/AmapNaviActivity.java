/*
 * Full-screen AMap turn-by-turn navigation between two points passed in the launching Intent.
 * onCreate reads the coordinates and a "type" extra, binds the AMapNaviView and registers this
 * activity as a listener on the shared AMapNavi instance. When the engine reports that it has
 * initialised, onInitNaviSuccess plans a driving route if type is "driver" and a walking route
 * otherwise. A successful plan through the int[] callback starts GPS navigation, and cancelling it
 * closes the activity. Lifecycle calls are forwarded to the map view, and onDestroy stops and
 * destroys the engine.
 */
package com.mf.col.navigation;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.enums.NaviType;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.mf.col.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 高德地图导航
 */

public class AmapNaviActivity extends Activity implements AMapNaviViewListener,
    AMapNaviListener {

  /**
   * Filled from the Intent in onCreate; a missing extra becomes 0.1 rather than 0.
   */
  private NaviLatLng startPoint, endPoint;
  private AMapNaviView mAMapNaviView;
  private AMapNavi mAMapNavi;
  /**
   * The driving-route call takes lists, so start and end are each wrapped in a one-element list.
   */
  private final List<NaviLatLng> sList = new ArrayList<>();
  private final List<NaviLatLng> eList = new ArrayList<>();
  private String type;

  /**
   * Passed as the waypoint argument of calculateDriveRoute; this class never fills it.
   */
  private List<NaviLatLng> mWayPointList;

  @Override
  protected void onCreate(@Nullable final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.amap_navigation);
    startPoint = new NaviLatLng();
    endPoint = new NaviLatLng();
    type = getIntent().getStringExtra("type");
    // If the caller omits an extra, each coordinate falls back to 0.1, so the route is planned to
    // or from that point.
    double startPointLA = getIntent().getDoubleExtra("startPointLA", 0.1);
    startPoint.setLatitude(startPointLA);
    double startPointLO = getIntent().getDoubleExtra("startPointLO", 0.1);
    startPoint.setLongitude(startPointLO);

    double endPointLA = getIntent().getDoubleExtra("endPointLA", 0.1);
    endPoint.setLatitude(endPointLA);
    double endPointLO = getIntent().getDoubleExtra("endPointLO", 0.1);
    endPoint.setLongitude(endPointLO);

    Log.e("gpsgo---startPoint==", startPoint.getLatitude() + "-" + startPoint.getLongitude());
    Log.e("gpsgo---endPoint==", endPoint.getLatitude() + "-" + endPoint.getLongitude());

    Log.e("gpsgo---type==", type);

    sList.add(startPoint);
    eList.add(endPoint);
    mAMapNaviView = (AMapNaviView) findViewById(R.id.navi_view);
    // The map view needs the saved state and the later resume, pause and destroy calls, or it will
    // not draw or release properly.
    mAMapNaviView.onCreate(savedInstanceState);
    mAMapNaviView.setAMapNaviViewListener(this);
    // getInstance returns an engine shared across the app, so this activity adds itself as a
    // listener instead of creating its own engine.
    mAMapNavi = AMapNavi.getInstance(getApplicationContext());
    mAMapNavi.addAMapNaviListener(this);
    mAMapNavi.setUseInnerVoice(true);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Forwarded so the map view resumes drawing along with the activity.
    mAMapNaviView.onResume();

  }

  @Override
  protected void onPause() {
    super.onPause();
    mAMapNaviView.onPause();

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The view is torn down first, then navigation is stopped and the shared engine destroyed;
    // after this, other code needs a fresh getInstance call.
    mAMapNaviView.onDestroy();
    mAMapNavi.stopNavi();
    mAMapNavi.destroy();
  }

  @Override
  public void onInitNaviFailure() {
    // Shown when the engine fails to initialise, so no route is requested.
    Toast.makeText(this, "路径规划失败", Toast.LENGTH_SHORT).show();
  }

  @Override
  public void onInitNaviSuccess() {
    // Falls back to 0 if strategyConvert throws, and planning goes on with that value.
    int strategy = 0;
    try {
      strategy = mAMapNavi.strategyConvert(true, false, false, false, false);
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Only the exact string "driver" selects driving; any other value plans a walking route.
    if(type.equals("driver")) {
      mAMapNavi.calculateDriveRoute(sList, eList, mWayPointList, strategy);
    }else{
      // Walking uses the single-point overload; its boolean result only reports whether the
      // request was accepted and is just logged, while the route arrives later through the
      // callbacks.
      boolean flag = mAMapNavi.calculateWalkRoute(startPoint, endPoint);
      Log.e("flag",flag+"");
    }

  }

  @Override
  public void onCalculateRouteSuccess(int[] ints) {
    // Runs after either planning call succeeds and starts real GPS guidance rather than simulated
    // guidance.
    mAMapNavi.startNavi(NaviType.GPS);
  }

  @Override
  public void onNaviCancel() {
    // Closing the activity triggers onDestroy, which stops and destroys the engine.
    finish();
  }


  /**
   * The interface callbacks from here on are required by the two listener types but do nothing;
   * their events are ignored.
   */
  @Override
  public void notifyParallelRoad(int i) {

  }

  @Override
  public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo trafficFacilityInfo) {

  }

  @Override
  public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {

  }

  @Override
  public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] trafficFacilityInfos) {

  }

  @Override
  public void showCross(AMapNaviCross aMapNaviCross) {

  }

  @Override
  public void hideCross() {

  }

  @Override
  public void showModeCross(AMapModelCross aMapModelCross) {

  }

  @Override
  public void hideModeCross() {

  }

  @Override
  public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

  }

  @Override
  public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {

  }

  @Override
  public void hideLaneInfo() {

  }

  /**
   * A planning failure shows no message, so the screen stays on the map with no guidance.
   */
  @Override
  public void onCalculateRouteFailure(int i) {

  }

  @Override
  public void onArrivedWayPoint(int i) {

  }

  @Override
  public void onGpsOpenStatus(boolean b) {

  }

  @Override
  public void onNaviSetting() {

  }

  @Override
  public void onNaviMapMode(int i) {

  }

  @Override
  public void onNaviInfoUpdate(NaviInfo naviInfo) {

  }

  @Override
  public void onStartNavi(int i) {

  }

  @Override
  public void onReCalculateRouteForYaw() {

  }

  @Override
  public void onReCalculateRouteForTrafficJam() {

  }

  @Override
  public void onArriveDestination() {

  }

  @Override
  public void onNaviViewLoaded() {

  }

  @Override
  public void onMapTypeChanged(int i) {

  }

  @Override
  public void onTrafficStatusUpdate() {

  }

  @Override
  public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

  }

  @Override
  public void onGetNavigationText(int i, String s) {

  }

  @Override
  public void onGetNavigationText(String s) {

  }

  @Override
  public void onEndEmulatorNavi() {

  }

  /**
   * This result-object overload of the success callback is left empty; navigation starts from the
   * int[] overload above.
   */
  @Override
  public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {

  }

  @Override
  public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {

  }

  @Override
  public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {

  }

  @Override
  public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {

  }

  @Override
  public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo,
      AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {

  }

  @Override
  public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {

  }

  @Override
  public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

  }

  @Override
  public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

  }

  @Override
  public void onPlayRing(int i) {

  }


  @Override
  public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {

  }

  @Override
  public void onNaviTurnClick() {

  }

  @Override
  public void onNextRoadClick() {

  }

  @Override
  public void onScanViewButtonClick() {

  }

  @Override
  public void onLockMap(boolean b) {

  }

  @Override
  public void onNaviViewShowMode(int i) {

  }

  /**
   * The back click is not consumed here and takes no action of its own.
   */
  @Override
  public boolean onNaviBackClick() {
    return false;
  }
}
