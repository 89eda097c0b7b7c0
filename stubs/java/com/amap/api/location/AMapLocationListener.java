/* Stand-in for AMap's location SDK (device and AMap location server, not served): see AMapLocationClient. */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
