// Stand-in for the Baidu search SDK's route planner: resolves both ends (a place name through
// GeoCoder) and answers on the main thread with one straight route line from start to end, its
// duration from a fixed speed for the mode; an end that cannot be resolved gives RESULT_NOT_FOUND.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;

public class RoutePlanSearch {
    private static final int TRANSIT = 0, DRIVING = 1, WALKING = 2;
    /** Metres per second for transit, driving and walking. */
    private static final double[] SPEED = {5, 10, 1.2};

    private interface Found {
        void at(LatLng location);
    }

    private volatile OnGetRoutePlanResultListener listener;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean transitSearch(TransitRoutePlanOption option) {
        plan(option.from, option.to, TRANSIT);
        return true;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        plan(option.from, option.to, DRIVING);
        return true;
    }

    /**
     * Only transit, driving and walking searches exist here; the SDK's RoutePlanSearch also offers
     * biking and mass-transit searches, so the listener's other callbacks are never called by this
     * class.
     */
    public boolean walkingSearch(WalkingRoutePlanOption option) {
        plan(option.from, option.to, WALKING);
        return true;
    }

    private void plan(PlanNode from, final PlanNode to, final int mode) {
        resolve(from, new Found() {
            @Override
            public void at(final LatLng start) {
                resolve(to, new Found() {
                    @Override
                    public void at(LatLng end) {
                        answer(mode, start, end);
                    }
                });
            }
        });
    }

    private static void resolve(final PlanNode node, final Found found) {
        if (node == null || node.name == null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    found.at(node == null ? null : node.location);
                }
            });
            return;
        }
        GeoCoder coder = GeoCoder.newInstance();
        coder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                found.at(result.getLocation());
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            }
        });
        coder.geocode(new GeoCodeOption().city(node.city).address(node.name));
    }

    private void answer(int mode, LatLng start, LatLng end) {
        OnGetRoutePlanResultListener l = listener;
        if (l == null) {
            return;
        }
        boolean ok = start != null && end != null;
        SearchResult.ERRORNO error = ok ? SearchResult.ERRORNO.NO_ERROR : SearchResult.ERRORNO.RESULT_NOT_FOUND;
        int distance = ok ? (int) Math.round(DistanceUtil.getDistance(start, end)) : 0;
        // The Baidu SDK plans on its road and transit data, but here the distance is the
        // great-circle one and the duration follows a fixed speed, so 1200 m on foot gives 1200 /
        // 1.2 = 1000 s.
        int duration = (int) Math.round(distance / SPEED[mode]);
        if (mode == TRANSIT) {
            TransitRouteResult r = new TransitRouteResult();
            r.error = error;
            if (ok) {
                r.lines.add(new TransitRouteLine(start, end, distance, duration));
            }
            l.onGetTransitRouteResult(r);
        } else if (mode == DRIVING) {
            DrivingRouteResult r = new DrivingRouteResult();
            r.error = error;
            if (ok) {
                r.lines.add(new DrivingRouteLine(start, end, distance, duration));
            }
            l.onGetDrivingRouteResult(r);
        } else {
            WalkingRouteResult r = new WalkingRouteResult();
            r.error = error;
            if (ok) {
                r.lines.add(new WalkingRouteLine(start, end, distance, duration));
            }
            l.onGetWalkingRouteResult(r);
        }
    }
}
