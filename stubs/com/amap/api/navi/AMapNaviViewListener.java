// Stand-in for the navigation engine (AMap navi, not served in a fitting version).
package com.amap.api.navi;

/** The navigation view's callbacks. */
public interface AMapNaviViewListener {
    void onNaviCancel();

    void onNaviSetting();

    void onNaviMapMode(int i);

    void onNaviViewLoaded();

    void onMapTypeChanged(int i);

    void onNaviTurnClick();

    void onNextRoadClick();

    void onScanViewButtonClick();

    void onLockMap(boolean b);

    void onNaviViewShowMode(int i);

    boolean onNaviBackClick();
}
