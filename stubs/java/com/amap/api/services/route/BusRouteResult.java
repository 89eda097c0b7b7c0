/* Stand-in for the AMap search SDK's BusRouteResult (see RouteSearch): only named by
 * OnRouteSearchListener; the stand-in plans drive routes only. */
package com.amap.api.services.route;

public class BusRouteResult {
}
