/* Stand-in for the AMap search SDK's RouteSearch (route planning happens on AMap's server, which
 * can't be reached): a drive query is answered with one DrivePath that drives straight through the
 * start, the waypoints and the end. Points outside AMap's data area (CoordinateConverter
 * .isAMapDataAvailable) answer CODE_AMAP_ROUTE_OUT_OF_SERVICE, as the server does. The listener is
 * called on the main thread, like the real SDK. */
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps2d.CoordinateConverter;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class RouteSearch {
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        final LatLonPoint from = query.fromAndTo.from;
        final LatLonPoint to = query.fromAndTo.to;
        List<LatLonPoint> points = new ArrayList<>();
        points.add(from);
        if (query.passedByPoints != null) {
            points.addAll(query.passedByPoints);
        }
        points.add(to);
        int code = AMapException.CODE_AMAP_SUCCESS;
        List<DriveStep> steps = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            LatLonPoint p = points.get(i);
            if (!CoordinateConverter.isAMapDataAvailable(p.getLatitude(), p.getLongitude())) {
                code = AMapException.CODE_AMAP_ROUTE_OUT_OF_SERVICE;
            } else if (i > 0) {
                steps.add(new DriveStep(points.get(i - 1), p));
            }
        }
        final int rCode = code;
        final DriveRouteResult result = code == AMapException.CODE_AMAP_SUCCESS
                ? new DriveRouteResult(from, to, new DrivePath(steps)) : null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDriveRouteSearched(result, rCode);
            }
        });
    }

    public static class FromAndTo {
        final LatLonPoint from;
        final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class DriveRouteQuery {
        final FromAndTo fromAndTo;
        final List<LatLonPoint> passedByPoints;

        /** mode, avoidpolygons and avoidRoad only weigh roads, which straight legs don't have. */
        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidpolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.passedByPoints = passedByPoints;
        }
    }

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int rCode);

        void onDriveRouteSearched(DriveRouteResult result, int rCode);

        void onWalkRouteSearched(WalkRouteResult result, int rCode);

        void onRideRouteSearched(RideRouteResult result, int rCode);
    }
}
