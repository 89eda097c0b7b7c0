/* Stand-in for the AMap search SDK's GeocodeSearch (reverse geocoding happens on AMap's server,
 * which can't be reached): a reverse query is answered with an address formatted from the
 * query's coordinates. Outside AMap's data area (CoordinateConverter.isAMapDataAvailable) the
 * server knows no address, so the answer carries none. The listener is called on the main thread
 * with CODE_AMAP_SUCCESS, like the real SDK. */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps2d.CoordinateConverter;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.Locale;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        LatLonPoint p = query.getPoint();
        String address = null;
        if (CoordinateConverter.isAMapDataAvailable(p.getLatitude(), p.getLongitude())) {
            address = String.format(Locale.US, "北纬%.6f 东经%.6f", p.getLatitude(), p.getLongitude());
        }
        final RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(address));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onRegeocodeSearched(result, AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
