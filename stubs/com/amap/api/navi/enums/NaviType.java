// Stand-in for the navigation engine's navigation types (AMap navi).
package com.amap.api.navi.enums;

public class NaviType {
    public static final int GPS = 1;
}
