/*
 * Hosts an AMap 2D MapView inside a FrameLayout for React Native and draws three kinds of data on
 * it: tag markers, fixed routes given as point lists, and a driving route requested from
 * RouteSearch. updateMapView edits the stored lists of ReadableMaps, and reloadMapView redraws
 * them in a fixed order. Redrawing waits until onMapLoaded sets loadView, so updates that arrive
 * earlier are kept and drawn once the map loads. Tags and fixed routes are drawn synchronously,
 * while custom marker icons arrive later through Glide and the searched route arrives in
 * onDriveRouteSearched; mClearCount lets a late icon detect that the map was cleared in the
 * meantime. Clicking an info window either sends the tag ID to JavaScript as a topChange event or
 * opens a dialog that passes start and end points to an external navigation app through a URL
 * intent.
 */
package com.reactlibrary.sm_mapview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The constructor registers the view as aMap's info-window, map-loaded and marker-click listener,
 * and as the route search listener. The bus, ride and walk route callbacks have empty bodies.
 */
public class SmoMapView extends FrameLayout implements AMap.OnInfoWindowClickListener,
        AMap.OnMapClickListener, AMap.OnMapLoadedListener, AMap.OnMarkerClickListener, RouteSearch.OnRouteSearchListener {

    //region start 属性
    private String _geotype = "";
    /**
     * Only the value BD_09, compared case-insensitively, turns on coordinate conversion through
     * marsCoords. Any other value uses the input coordinates unchanged. Setting it triggers a
     * redraw, which does nothing until the map has loaded.
     */
    public void setGeotype(String geotype) {
        this._geotype = geotype;
        reloadMapView();
    }

    /**
     * centerMap uses this value only when exactly one tag and no route points are shown. With more
     * points, the fitted bounds decide the zoom.
     */
    private double _zoomlevel = 17;
    public void setZoomlevel(double zoomlevel) {
        this._zoomlevel = zoomlevel;
        reloadMapView();
    }

    /**
     * Read only when an info window is clicked, so the setter does not need to redraw. When true,
     * a click on a tag's info window sends the tag ID to JavaScript instead of opening the
     * navigation dialog.
     */
    private boolean _tagcallback = true;
    public void setTagcallback(boolean tagcallback) {
        this._tagcallback = tagcallback;
    }
    //endregion

    //region start 变量
    private Context CONTEXT;
    /**
     * Supplies the current Activity for the navigation dialog, the error toasts and the intents
     * started in openMap.
     */
    private ReactApplicationContext REACTCONTEXT;
    protected MapView m_map;
    protected AMap aMap;
    private static String TAG = "RNDEMOMAP";
    /**
     * Stays false until onMapLoaded runs. While it is false, reloadMapView does nothing, and the
     * data lists only collect updates.
     */
    private boolean loadView;
    private MarkerOptions markerOption;
    private List<LatLng> mMapTagPoint; //标注集合
    private List<LatLng> mMapRoutePoint; //路线集合
    private List<ReadableMap> mMapTag;
    private List<ReadableMap> mMapTagShown = new ArrayList<>(); //画出的标注，与mMapTagPoint一一对应
    private List<ReadableMap> mMapRoute;
    /**
     * Points for the driving route search. The first point is the origin, the last is the
     * destination and any points between are waypoints. Every updateMapView call empties this
     * list.
     */
    private List<ReadableMap> mMapSearch;
    private boolean _tagClick = false;
    private RouteSearch routeSearch;
    private DriveRouteResult driveRouteResult;
    /**
     * Passed as the mode argument of each DriveRouteQuery. No code in this class changes it from
     * 0.
     */
    private int drivingMode = 0;
    /**
     * Holds the marker most recently clicked. onMarkerClick removes that marker from the map right
     * after storing it here.
     */
    private Marker marker;
    private int mClearCount = 0; //清除地图的次数
    //endregion

    public SmoMapView(Context context, ReactApplicationContext reactContext) {
        super(context);
        this.CONTEXT = context;
        this.REACTCONTEXT = reactContext;
        this.loadView = false;
        this.mMapTagPoint = new ArrayList<>();
        this.mMapRoutePoint = new ArrayList<>();
        this.mMapTag = new ArrayList<>();
        this.mMapRoute = new ArrayList<>();
        this.mMapSearch = new ArrayList<>();
        this.m_map = new MapView(CONTEXT);
        this.m_map.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.addView(this.m_map);
        // onCreate has to run before getMap so the map is initialised. Passing null means no saved
        // instance state is restored.
        this.m_map.onCreate(null);
        this.aMap = this.m_map.getMap();
        this.aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        UiSettings mapSetting = this.aMap.getUiSettings();
        mapSetting.setScaleControlsEnabled(true);
        mapSetting.setZoomControlsEnabled(false);
        this.aMap.setOnInfoWindowClickListener(this);
        this.aMap.setOnMapLoadedListener(this);
        this.aMap.setOnMarkerClickListener(this);
        routeSearch = new RouteSearch(this.CONTEXT);
        routeSearch.setRouteSearchListener(this);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * 重新加载地图
     */
    public void reloadMapView() {
        // The order matters. setMapTagData clears the whole map and rebuilds mMapTagPoint, so it
        // must run first. setMapRouteData then adds polylines and calls centerMap over both point
        // lists, and setMapSearchData starts the asynchronous search last.
        if (loadView) {
            setMapTagData();
            setMapRouteData();
            setMapSearchData();
        }
    }

    /**
     * 更新地图数据
     * @param readableMap 地图数据
     */
    public void updateMapView(ReadableMap readableMap) {
        // The message needs Source ("Tag" or "Route") and Type. Depending on these, the Tag, Route
        // or Point array is read as a list of maps.
        String source = readableMap.getString("Source");
        String type = readableMap.getString("Type");
        // Clearing here means a searched route lasts only until the next update of any kind. Only
        // Source Route with Type Search refills the list below. Any unmatched Source or Type just
        // clears the search and redraws.
        mMapSearch.clear();
        if (source.equals("Tag")) {
            if (type.equals("Clear")) {
                mMapTag.clear();
            } else if (type.equals("Remove")) {
                ReadableArray tagIds = readableMap.getArray("Tag");
                for (int i = 0; i < tagIds.size(); i++) {
                    ReadableMap tagDes = tagIds.getMap(i);
                    String id = tagDes.getString("ID");
                    for (int j = 0; j < mMapTag.size(); j++) {
                        if (mMapTag.get(j).getString("ID").equals(id)) {
                            // The j-- re-checks the element that shifted into slot j, so every tag
                            // with a matching ID is removed. For example, IDs [a, a, b] with a
                            // removed leaves [b].
                            mMapTag.remove(j--);
                        }
                    }
                }
            } else if (type.equals("Add")) {
                ReadableArray tagDes = readableMap.getArray("Tag");
                for (int i = 0; i < tagDes.size(); i++) {
                    mMapTag.add(tagDes.getMap(i));
                }
            }
        } else if (source.equals("Route")) {
            if (type.equals("Clear")) {
                mMapRoute.clear();
            } else if (type.equals("Remove")) {
                ReadableArray ids = readableMap.getArray("Route");
                for (int i = 0; i < ids.size(); i++) {
                    ReadableMap routeDes = ids.getMap(i);
                    String id = routeDes.getString("ID");
                    for (int j = 0; j < mMapRoute.size(); j++) {
                        if (mMapRoute.get(j).getString("ID").equals(id)) {
                            // Same re-check as for tags, so duplicate route IDs are all removed.
                            mMapRoute.remove(j--);
                        }
                    }
                }
            } else if (type.equals("Add")) {
                ReadableArray routeDes = readableMap.getArray("Route");
                for (int i = 0; i < routeDes.size(); i++) {
                    mMapRoute.add(routeDes.getMap(i));
                }
            } else if (type.equals("Search")) {
                // A search replaces everything else, so after the redraw only the searched route
                // and its markers remain.
                mMapTag.clear();
                mMapRoute.clear();
                ReadableArray routePoint = readableMap.getArray("Point");
                for (int i = 0; i < routePoint.size(); i++) {
                    mMapSearch.add(routePoint.getMap(i));
                }
            }
        }
        reloadMapView();
    }

    /**
     * 绘制标注
     */
    public void setMapTagData() {
        // The clear removes every overlay, including polylines and a searched route drawn earlier.
        // Incrementing the counter makes any icon load still pending in customizeMarkerIcon
        // discard its marker.
        this.aMap.clear();
        this.mClearCount++;
        this.mMapTagPoint.clear();
        this.mMapTagShown.clear();
        if (this.mMapTag.size() != 0) {
            // The try surrounds the whole loop, so a decoding exception stops drawing of all the
            // tags that follow.
            try {
                for (int i = 0; i < this.mMapTag.size(); i++) {
                    ReadableMap point = this.mMapTag.get(i);
                    //region 坐标转换
                    double latitude = point.getDouble("Latitude");
                    double longitude = point.getDouble("Longitude");
                    LatLng markerPoint = new LatLng(latitude, longitude);
                    // Converted before the zero check, so the check below applies to the converted
                    // point.
                    if (_geotype.equalsIgnoreCase("BD_09")) {
                        markerPoint = marsCoords(markerPoint);
                    }
                    //endregion

                    //region 标注样式
                    String imageUrl = null;
                    if (point.hasKey("ImageUrl")) {
                        imageUrl = URLDecoder.decode(point.getString("ImageUrl"), "UTF-8");
                    }
                    String des = URLDecoder.decode(point.getString("Description"), "UTF-8");
                    //endregion

                    if(markerPoint.latitude == 0.0 || markerPoint.longitude == 0.0) {
                        continue;
                    }

                    // Both lists grow only together here, after the zero check, so index i in
                    // mMapTagPoint matches the tag map at index i in mMapTagShown.
                    // onInfoWindowClick relies on that match.
                    this.mMapTagPoint.add(markerPoint);
                    this.mMapTagShown.add(point);

                    // Custom icons load asynchronously through Glide, so these markers appear
                    // after the rest. If another redraw's clear happens first, they are dropped.
                    if(imageUrl != null && imageUrl.length() > 0) {
                        customizeMarkerIcon(imageUrl, markerPoint, des);
                        continue;
                    }

                    // Tags without an ImageUrl get the bundled nav-point icon and are draggable.
                    // The shared markerOption field is replaced each time.
                    this.markerOption = new MarkerOptions();
                    this.markerOption.position(markerPoint);
                    this.markerOption.title(des);
                    this.markerOption.draggable(true);
                    this.markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_nav_point));
                    this.aMap.addMarker(markerOption);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 绘制路线
     */
    public void setMapRouteData() {
        // This method does not clear the map itself. It relies on setMapTagData having cleared it
        // just before, so old polylines are not stacked.
        this.mMapRoutePoint.clear();
        // With no routes, the camera is fitted to the tags only. When there are neither tags nor
        // routes, the camera is left where it is.
        if (this.mMapRoute.size() == 0) {
            // 没有路线时仅按标注调整视野
            if (this.mMapTag.size() > 0) {
                centerMap();
            }
            return;
        }
        try {
            // mMapRoutePoint collects the points of all routes in order. openMap later treats its
            // first and last entries as the navigation start and end.
            for (int i = 0; i < this.mMapRoute.size(); i++) {
                ReadableArray points = this.mMapRoute.get(i).getArray("Point");
                for (int j = 0; j < points.size(); j++) {
                    ReadableMap point = points.getMap(j);
                    //region 坐标转换
                    double latitude = point.getDouble("Latitude");
                    double longitude = point.getDouble("Longitude");
                    LatLng markerPoint = new LatLng(latitude, longitude);
                    if (_geotype.equalsIgnoreCase("BD_09")) {
                        markerPoint = marsCoords(markerPoint);
                    }
                    //endregion

                    //region 标注样式
                    String des = URLDecoder.decode(point.getString("Description"), "UTF-8");
                    String imageUrl = null;
                    if (point.hasKey("ImageUrl")) {
                        imageUrl = URLDecoder.decode(point.getString("ImageUrl"), "UTF-8");
                    }
                    //endregion
                    this.mMapRoutePoint.add(markerPoint);

                    // Markers go only on route endpoints. The last point of the last route gets
                    // the end icon. The first point of route 0 gets the start icon, and the first
                    // point of each later route gets the waypoint icon. Other points get no
                    // marker. For example, with one route of one point, this branch wins and it
                    // gets the end icon.
                    if(i == this.mMapRoute.size() - 1 && j == points.size() - 1){
                        if(imageUrl != null && imageUrl.length() > 0) {
                            customizeMarkerIcon(imageUrl, markerPoint, des);
                        } else {
                            this.markerOption = new MarkerOptions();
                            this.markerOption.position(markerPoint);
                            this.markerOption.title(des);
                            this.markerOption.draggable(true);
                            this.markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_nav_end));
                            this.aMap.addMarker(markerOption);
                        }
                    }else if (j == 0) {
                        if(imageUrl != null && imageUrl.length() > 0) {
                            customizeMarkerIcon(imageUrl, markerPoint, des);
                        } else {
                            this.markerOption = new MarkerOptions();
                            this.markerOption.position(markerPoint);
                            this.markerOption.title(des);
                            this.markerOption.draggable(true);
                            if (i == 0) {
                                this.markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_nav_start));
                            }else{
                                this.markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_nav_waypoint));
                            }
                            this.aMap.addMarker(markerOption);
                        }
                    }
                }

                //绘制节点路线
                // Only this route's own points, the last ones added, so separate routes stay apart.
                PolylineOptions polylineOptions = new PolylineOptions().
                        addAll(this.mMapRoutePoint.subList(this.mMapRoutePoint.size() - points.size(),
                                this.mMapRoutePoint.size())).width(5).color(Color.BLUE);
                // For example, with routes of 3 and 4 points, mMapRoutePoint has size 7 after the
                // second route, and its polyline uses subList(3, 7).
                this.aMap.addPolyline(polylineOptions);
            }

            if (this.mMapRoute.size() != 0) {
                centerMap();
            }
        } catch (UnsupportedEncodingException e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * 绘制搜索路线
     */
    public void setMapSearchData() {
        // Fewer than two search points cannot form an origin and destination, so no query is sent.
        if (this.mMapSearch.size() == 0) {
            return;
        }

        List<LatLonPoint> latLonPoints = new ArrayList<>();
        LatLonPoint startLatLonPoint = null;
        LatLonPoint endLatLonPoint = null;

        try {
            if (this.mMapSearch.size() < 2) {
                return;
            }

            for (int i = 0; i < this.mMapSearch.size(); i++) {
                ReadableMap point = this.mMapSearch.get(i);
                //region 坐标转换
                double latitude = point.getDouble("Latitude");
                double longitude = point.getDouble("Longitude");
                LatLng markerPoint = new LatLng(latitude, longitude);
                if (_geotype.equalsIgnoreCase("BD_09")) {
                    markerPoint = marsCoords(markerPoint);
                }
                //endregion

                URLDecoder.decode(point.getString("Description"), "UTF-8");

                // Index 0 becomes the origin and the last index becomes the destination. For
                // example, with 4 points, indexes 1 and 2 become waypoints in their original
                // order.
                LatLonPoint tmpPoint = new LatLonPoint(markerPoint.latitude, markerPoint.longitude);
                if (i == 0) {
                    //起点
                    startLatLonPoint = tmpPoint;
                } else if(i == this.mMapSearch.size() - 1){
                    //终点
                    endLatLonPoint = tmpPoint;
                }else{
                    //途经点
                    latLonPoints.add(tmpPoint);
                }

            }
        } catch (UnsupportedEncodingException e) {
            Log.d(TAG, e.toString());
        }

        //绘制路径
        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                startLatLonPoint, endLatLonPoint);
        // When there are no middle points, the waypoint argument is null rather than an empty
        // list. The last two arguments pass no avoid areas and an empty avoid road.
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
                fromAndTo, this.drivingMode, latLonPoints.isEmpty() ? null : latLonPoints, null, "");
        // The query runs asynchronously. Its result, and the markers for these points, come in
        // onDriveRouteSearched.
        routeSearch.calculateDriveRouteAsyn(query);
    }

    //region start 国测局坐标与百度坐标转换
    public LatLng marsCoords(LatLng originCoords) {
        // The local named PI holds π·3000/180, not π. The method subtracts the 0.0065 and 0.006
        // offsets first and then corrects the radius and angle. baiduCoords applies the opposite
        // corrections in reverse order.
        double PI = Math.PI * 3000.0 / 180.0;
        double x =  originCoords.longitude - 0.0065, y = originCoords.latitude - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * PI);
        return new LatLng(z * Math.sin(theta), z * Math.cos(theta));
    }

    private LatLng baiduCoords(LatLng originCoords) {
        double x = originCoords.longitude, y = originCoords.latitude;
        double PI = Math.PI * 3000.0 / 180.0;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * PI);
        return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
    }
    //endregion

    @Override
    public void onInfoWindowClick(Marker marker) {
        // The position is captured as final so the dialog callback can pass it on to openMap
        // later.
        final LatLng point = marker.getPosition();

        // _tagClick is shared state that openMap reads. It ends up true only when the clicked
        // marker matches a stored tag point and tag callbacks are off.
        _tagClick = false;
        for (int i = 0; i < this.mMapTagPoint.size(); i++) {
            LatLng tmp = this.mMapTagPoint.get(i);
            // This compares by reference, so it matches only when getPosition returns the same
            // LatLng object that was stored in mMapTagPoint.
            if (point == tmp) {
                if (this._tagcallback) {
                    // mMapTagShown is read at the same index as the matching mMapTagPoint entry.
                    // The event carries only the tag's ID, and the method returns without showing
                    // the dialog.
                    ReadableMap attribute = mMapTagShown.get(i);
                    ReactContext reactContext = (ReactContext) this.getContext();
                    WritableMap event = Arguments.createMap();
                    event.putString("ID", attribute.getString("ID"));
                    reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(this.getId(), "topChange", event);
                    return;
                }

                _tagClick = true;
                break;
            } else {
                _tagClick = false;
            }
        }

        // The array position is the index openMap receives. Indexes 0 to 2 choose an app, and
        // index 3 is the cancel entry, which openMap ignores.
        String[] mapList = new String[]{"百度地图", "高德地图", "腾讯地图","取消"};
        AlertView alertView = new AlertView("请选择导航所需地图", null, null, null,
                mapList, REACTCONTEXT.getCurrentActivity(), AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object value, int which) {
                openMap(which, point);
            }
        }).setCancelable(true);
        alertView.show();
    }

    private void openMap(int which, LatLng markerPoint) {
        // Index 3 is the cancel entry of the dialog, so nothing is opened.
        if (which == 3){
            return;
        }

        LatLng startPoint;
        LatLng endPoint;

        //region 转换坐标系
        if (_tagClick) {
            // In tag mode, start and end are both the clicked marker's position. The URLs below
            // then give only a destination.
            startPoint = markerPoint;
            endPoint = markerPoint;
        } else {
            // Route points are already converted when they are stored, so they are used directly.
            if (this.mMapRoutePoint.size() >= 2) {
                startPoint = this.mMapRoutePoint.get(0);
                endPoint = this.mMapRoutePoint.get(this.mMapRoutePoint.size() - 1);
            } else {
                // Search points are kept in their raw form, so they are converted here the same
                // way as when drawn.
                if (this.mMapSearch.size() >= 2) {
                    ReadableMap point = this.mMapSearch.get(0);
                    double latitude = point.getDouble("Latitude");
                    double longitude = point.getDouble("Longitude");
                    startPoint = new LatLng(latitude, longitude);

                    point = this.mMapSearch.get(this.mMapSearch.size() - 1);
                    latitude = point.getDouble("Latitude");
                    longitude = point.getDouble("Longitude");
                    endPoint = new LatLng(latitude, longitude);

                    if (_geotype.equalsIgnoreCase("BD_09")) {
                        startPoint = marsCoords(startPoint);
                        endPoint = marsCoords(endPoint);
                    }
                }else{
                    // With no tag, no route of at least two points and no search of at least two
                    // points, there is nothing to navigate to.
                    return;
                }
            }
        }
        //endregion

        // 百度地图使用百度坐标，高德与腾讯地图使用原坐标
        LatLng baiduStartPoint = baiduCoords(startPoint);
        // Both Baidu coordinates are computed on every path, but only case 0 uses them. Cases 1
        // and 2 use startPoint and endPoint unchanged.
        LatLng baiduEndPoint = baiduCoords(endPoint);

        switch (which) {
            case 0:
                String url;
                try {
                    if (_tagClick) {
                        url = "baidumap://map/direction?destination=" +
                                "latlng:" + baiduEndPoint.latitude + "," + baiduEndPoint.longitude +
                                "|name:终点&mode=driving";
                    }else {
                        url = "baidumap://map/direction?origin=" +
                                "latlng:" + baiduStartPoint.latitude + "," + baiduStartPoint.longitude +
                                "|name:起点&destination=" + "latlng:" + baiduEndPoint.latitude + "," + baiduEndPoint.longitude +
                                "|name:终点&mode=driving";
                    }
                    Uri uri = Uri.parse(url);
                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                    // startActivity throws ActivityNotFoundException when no installed app handles
                    // the URI scheme. The catch turns that failure into the "not installed" toast.
                    REACTCONTEXT.getCurrentActivity().startActivity(i);
                } catch (Exception e) {
                    Toast.makeText(REACTCONTEXT.getCurrentActivity(), "未安装百度地图",
                            Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    // Same choice between destination only and origin plus destination as case 0,
                    // using this scheme's dlat and dlon parameters.
                    if (_tagClick) {
                        url = "androidamap://route?sourceApplication=softname&dlat=" + endPoint.latitude +
                                "&dlon=" + endPoint.longitude + "&dname=" + "终点" + "&dev=0&m=0&t=2";
                    }else {
                        url = "androidamap://route?sourceApplication=softname&slat=" +
                                startPoint.latitude + "&slon=" + startPoint.longitude + "&sname=起点&dlat=" + endPoint.latitude +
                                "&dlon=" + endPoint.longitude + "&dname=终点&dev=0&m=0&t=2";
                    }
                    Uri uri = Uri.parse(url);
                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                    REACTCONTEXT.getCurrentActivity().startActivity(i);
                } catch (Exception e) {
                    Toast.makeText(REACTCONTEXT.getCurrentActivity(), "未安装高德地图",
                            Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    // In tag mode, the origin is given by name only, as the user's location,
                    // rather than by coordinates.
                    if (_tagClick) {
                        url = "qqmap://map/routeplan?type=drive&from=我的位置" +
                                "&to=终点&tocoord=" + endPoint.latitude + "," + endPoint.longitude +
                                "&policy=1&referer=DemoApp";
                    }else {
                        url = "qqmap://map/routeplan?type=drive&from=起点&fromcoord=" +
                                startPoint.latitude + "," + startPoint.longitude + "&to=终点&tocoord=" +
                                endPoint.latitude + "," + endPoint.longitude + "&policy=1&referer=DemoApp";
                    }

                    Uri uri = Uri.parse(url);
                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                    REACTCONTEXT.getCurrentActivity().startActivity(i);
                } catch (Exception e) {
                    Toast.makeText(REACTCONTEXT.getCurrentActivity(), "未安装腾讯地图",
                            Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // The info window state is read before the marker is removed, because the replacement
        // marker starts with its window hidden.
        boolean isInfoWindowShown = marker.isInfoWindowShown();
        this.marker = marker;
        LatLng latLng = marker.getPosition();
        String title = marker.getTitle();
        BitmapDescriptor descriptor = marker.getIcons().get(0);
        // The clicked marker is replaced by a non-draggable copy with the same position, title and
        // first icon.
        this.marker.remove();
        MarkerOptions modifyPosition = new MarkerOptions();
        modifyPosition.position(latLng);
        modifyPosition.visible(true);
        modifyPosition.draggable(false);
        modifyPosition.title(title);
        modifyPosition.icon(descriptor);
        Marker modifyPositionMaker = aMap.addMarker(modifyPosition);
        // If the window was already showing, the copy stays without one, so repeated clicks toggle
        // the info window.
        if(!isInfoWindowShown)
            modifyPositionMaker.showInfoWindow();
        // Returning true marks the click as handled by this listener.
        return true;
    }

    @Override
    public void onMapLoaded() {
        // Setting the flag before reloading is what lets reloadMapView draw everything collected
        // before the map loaded.
        this.loadView = true;
        reloadMapView();
    }

    @Override
    public void onMapClick(LatLng LatLng) { }

    /**
     * 调整缩放等级
     */
    public void centerMap() {
        try {
            //包含全部坐标点
            LatLngBounds.Builder newbounds = new LatLngBounds.Builder();
            // With a single tag and no route, bounds would have no extent, so the camera centres
            // on the tag and uses _zoomlevel instead.
            if (this.mMapTagPoint.size() == 1 && this.mMapRoutePoint.size() == 0) {
                this.aMap.moveCamera(CameraUpdateFactory.changeLatLng(this.mMapTagPoint.get(0)));
                this.aMap.moveCamera(CameraUpdateFactory.zoomTo((float) this._zoomlevel));
            } else {
                for (int i = 0; i < this.mMapTagPoint.size(); i++) {
                    newbounds.include(this.mMapTagPoint.get(i));
                }
                for (int i = 0; i < this.mMapRoutePoint.size(); i++) {
                    newbounds.include(this.mMapRoutePoint.get(i));
                }
                LatLngBounds bounds = newbounds.build();
                // The bounds include every tag point and every route point, with 10 pixels of
                // padding. For example, one tag plus a three-point route fits all four points.
                this.aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));
            }
        } catch (Exception e) {
            // Any exception from building the bounds or moving the camera is caught and only
            // printed, so drawing carries on.
            System.out.println("坐标点错误信息");
        }
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int rCode) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int rCode) {
        // On success with at least one path, the route is drawn. Failures show a toast, and code
        // 1002 also gets its own log line.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (driveRouteResult != null && driveRouteResult.getPaths() != null) {
                if (driveRouteResult.getPaths().size() > 0) {
                    this.driveRouteResult = driveRouteResult;
                    // Only the first returned path is drawn, with the start and target positions
                    // from the result.
                    final DrivePath drivePath = this.driveRouteResult.getPaths()
                            .get(0);
                    CustomRouteViewOvelay drivingRouteOverlay = new CustomRouteViewOvelay(
                            CONTEXT, this.aMap, drivePath,
                            this.driveRouteResult.getStartPos(),
                            this.driveRouteResult.getTargetPos());
                    drivingRouteOverlay.setView(Color.BLUE, 5);
                    drivingRouteOverlay.setNodeIconVisibility(false);
                    // These calls run in this order: removeFromMap, then addToMap, then
                    // zoomToSpan. The camera therefore ends on the searched route rather than on
                    // the bounds set by centerMap.
                    drivingRouteOverlay.removeFromMap();
                    drivingRouteOverlay.addToMap();
                    drivingRouteOverlay.zoomToSpan();

                    try {
                        //region 绘制标注
                        for (int i = 0; i < this.mMapSearch.size(); i++) {
                            // mMapSearch is read again when the result arrives, so its markers
                            // reflect the list as it is at that time.
                            ReadableMap point = this.mMapSearch.get(i);
                            //region 坐标转换
                            double latitude = point.getDouble("Latitude");
                            double longitude = point.getDouble("Longitude");
                            LatLng markerPoint = new LatLng(latitude, longitude);
                            if (_geotype.equalsIgnoreCase("BD_09")) {
                                markerPoint = marsCoords(markerPoint);
                            }
                            //endregion

                            //region 标注样式
                            String des = URLDecoder.decode(point.getString("Description"), "UTF-8");
                            String imageUrl = null;
                            if (point.hasKey("ImageUrl")) {
                                imageUrl = URLDecoder.decode(point.getString("ImageUrl"), "UTF-8");
                            }
                            //endregion
                            if(imageUrl != null && imageUrl.length() > 0) {
                                customizeMarkerIcon(imageUrl, markerPoint, des);
                            } else {
                                this.markerOption = new MarkerOptions();
                                this.markerOption.position(markerPoint);
                                this.markerOption.title(des);
                                this.markerOption.draggable(true);
                                // Markers are assigned by position: the first point gets the start
                                // icon, the last gets the end icon and the others get the waypoint
                                // icon. mMapSearch holds at least two points whenever a query was
                                // sent.
                                if (i == 0) {
                                    this.markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_nav_start));
                                }else if(i == this.mMapSearch.size() - 1){
                                    this.markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_nav_end));
                                }else{
                                    this.markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_nav_waypoint));
                                }
                                this.aMap.addMarker(markerOption);
                            }
                        }
                        //endregion
                    } catch (UnsupportedEncodingException e) {
                        Log.d(TAG, e.toString());
                    }
                } else {
                    Toast.makeText(CONTEXT, "没有搜索到路线", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(CONTEXT, "没有搜索到路线", Toast.LENGTH_SHORT).show();
            }
        } else if (rCode == 1002) {
            Log.d(TAG, "高德key错误");
            Toast.makeText(CONTEXT, "高德key错误", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(CONTEXT, "搜索失败:" + rCode, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int rCode) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int rCode) {

    }

    /**
     * 异步获取图标
     * @param imageUrl 图标地址
     * @param markerPoint 标注坐标
     * @param des 标注标题
     */
    private void customizeMarkerIcon(String imageUrl, final LatLng markerPoint, final String des) {
        // Stores the clear counter as it was when the load was requested, so the callback can
        // compare it with the current value.
        final int clearCount = mClearCount;
        SimpleTarget<Drawable> target = new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                // The loaded Drawable is cast to BitmapDrawable so its Bitmap can become the
                // marker icon.
                BitmapDrawable drawable = (BitmapDrawable)resource;
                Bitmap icon = drawable.getBitmap();
                // The marker is added only if the map was not cleared while its icon was loading.
                if (aMap != null && clearCount == mClearCount) {
                    markerOption = new MarkerOptions();
                    markerOption.position(markerPoint);
                    markerOption.title(des);
                    markerOption.draggable(true);
                    markerOption.icon(BitmapDescriptorFactory.fromBitmap(icon));
                    aMap.addMarker(markerOption);
                }
            }
        };
        // The request is bound to CONTEXT. The marker is added from onResourceReady after loading,
        // so it can appear after markers drawn later in the same redraw.
        Glide.with(CONTEXT).load(imageUrl).into(target);
    }
}
