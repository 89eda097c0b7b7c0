/* Stand-in for the AMap search SDK's AMapException (com.amap.api:search talks only to AMap's server,
 * which can't be reached): the result codes the stand-in services answer with. */
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;
    /** A route point lies outside AMap's data area (China). */
    public static final int CODE_AMAP_ROUTE_OUT_OF_SERVICE = 3000;
}
