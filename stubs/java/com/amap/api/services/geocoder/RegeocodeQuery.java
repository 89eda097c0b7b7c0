/* Stand-in for the AMap search SDK's RegeocodeQuery (see GeocodeSearch): the point to look up. */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    private final LatLonPoint point;

    /** radius and latLonType only steer the server's search for nearby places, which has none here. */
    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
    }

    public LatLonPoint getPoint() {
        return point;
    }
}
