// Stand-in for the navigation engine's route result (AMap navi); the app reads nothing from it.
package com.amap.api.navi.model;

public class AMapCalcRouteResult {
}
