// Stand-in for the navigation engine's route result (AMap navi).
package com.amap.api.navi.model;

public class AMapCalcRouteResult {
    private final int errorCode;
    private final int[] routeIds;
    private final String errorDescription;

    public AMapCalcRouteResult(int errorCode, int[] routeIds, String errorDescription) {
        this.errorCode = errorCode;
        this.routeIds = routeIds;
        this.errorDescription = errorDescription;
    }

    public int getErrorCode() { return errorCode; }

    public int[] getRouteid() { return routeIds; }

    public String getErrorDescription() { return errorDescription; }
}
