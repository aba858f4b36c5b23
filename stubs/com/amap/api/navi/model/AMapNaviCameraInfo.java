// Stand-in for a navigation engine model type (AMap navi).
package com.amap.api.navi.model;

public class AMapNaviCameraInfo {
}
