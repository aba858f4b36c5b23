// Stand-in for the navigation engine (AMap navi). No road data is here: a route is the straight line
// between the points it is given; it is reported through the listeners, and the start of navigation
// along it too. No drawing, no voice.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class AMapNavi {
    public static final int ERROR_INVALID_POINT = 3;
    private static AMapNavi instance;
    private final List<AMapNaviListener> listeners = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private List<NaviLatLng> route;
    private int nextRouteId = 1;

    private AMapNavi() {
    }

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    public void addAMapNaviListener(final AMapNaviListener listener) {
        listeners.add(listener);
        main.post(listener::onInitNaviSuccess);
    }

    /**
     * The flag is ignored here. In the AMap navigation SDK it switches on the engine's built-in
     * voice guidance.
     */
    public void setUseInnerVoice(boolean use) {
    }

    /** Strategy bits: avoid congestion 1, avoid highway 2, avoid cost 4, prioritise highway 8. */
    public int strategyConvert(boolean avoidCongestion, boolean avoidHighway, boolean avoidCost,
                               boolean prioritiseHighway, boolean multipleRoute) {
        if (avoidHighway && prioritiseHighway) {
            throw new IllegalArgumentException("avoidHighway and prioritiseHighway exclude each other");
        }
        return (avoidCongestion ? 1 : 0) | (avoidHighway ? 2 : 0) | (avoidCost ? 4 : 0)
                | (prioritiseHighway ? 8 : 0) | (multipleRoute ? 16 : 0);
    }

    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints,
                                       int strategy) {
        List<NaviLatLng> points = new ArrayList<>();
        if (from != null && !from.isEmpty()) {
            points.add(from.get(0));
        }
        if (wayPoints != null) {
            points.addAll(wayPoints);
        }
        if (to != null && !to.isEmpty()) {
            points.add(to.get(0));
        }
        return calculate(points);
    }

    public boolean calculateWalkRoute(NaviLatLng from, NaviLatLng to) {
        List<NaviLatLng> points = new ArrayList<>();
        points.add(from);
        points.add(to);
        return calculate(points);
    }

    private static boolean valid(NaviLatLng p) {
        return p != null && Math.abs(p.getLatitude()) <= 90 && Math.abs(p.getLongitude()) <= 180;
    }

    private boolean calculate(List<NaviLatLng> points) {
        boolean ok = points.size() >= 2;
        for (NaviLatLng p : points) {
            ok &= valid(p);
        }
        final List<AMapNaviListener> targets = new ArrayList<>(listeners);
        if (!ok) {
            route = null;
            main.post(() -> {
                for (AMapNaviListener l : targets) {
                    l.onCalculateRouteFailure(ERROR_INVALID_POINT);
                    l.onCalculateRouteFailure(new AMapCalcRouteResult());
                }
            });
            return false;
        }
        route = points;
        final int[] ids = {nextRouteId++};
        main.post(() -> {
            for (AMapNaviListener l : targets) {
                l.onCalculateRouteSuccess(ids);
                l.onCalculateRouteSuccess(new AMapCalcRouteResult());
            }
        });
        return true;
    }

    public boolean startNavi(int type) {
        if (route == null) {
            return false;
        }
        for (AMapNaviListener l : new ArrayList<>(listeners)) {
            l.onStartNavi(type);
        }
        return true;
    }

    /**
     * Does nothing in this stub, so no guidance is stopped. The AMap engine ends a running
     * navigation on this call.
     */
    public void stopNavi() {
    }

    public void destroy() {
        stopNavi();
        route = null;
        listeners.clear();
        synchronized (AMapNavi.class) {
            instance = null;
        }
    }
}
