/* Stand-in for the AMap search SDK's GeocodeResult (see GeocodeSearch): only named by
 * OnGeocodeSearchListener; the stand-in answers reverse queries only. */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
