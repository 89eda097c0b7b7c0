/*
 * Shows an AMap 2D map inside a React Native view, with one marker pinned at the view's center and
 * the address text at the top-left. Props set the latitude, longitude, address text and coordinate
 * type. Once the map has loaded, each prop change redraws the marker and moves the camera to the
 * point, converting the point first when the type is BD_09. After that, each finished pan
 * reverse-geocodes the new center and sends its lat, lon and formatted address to JavaScript as a
 * topChange event. mViewCanLoction orders these steps so that moving to the given point does not
 * itself start a lookup.
 */
package com.reactlibrary.sm_mapview;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class SmoMapTrimView extends FrameLayout implements View.OnClickListener, AMap.OnCameraChangeListener,AMap.OnInfoWindowClickListener, AMap.OnMapClickListener, AMap.OnMapLoadedListener, AMap.OnMarkerClickListener, GeocodeSearch.OnGeocodeSearchListener {
    /**
     * Tag for every Log.d call in this view.
     */
    private static String TAG = "RNSMOBILERMAP";
    protected MapView m_map;
    protected AMap aMap;
    /**
     * Last point used: the converted prop position, or the camera center for a lookup. Its
     * coordinates go into the topChange event.
     */
    private LatLng touchPoint;
    /**
     * The single marker on the map, replaced by a fresh one on each redraw because every redraw
     * calls aMap.clear first.
     */
    private Marker marker;
    private Context CONTEXT;
    /**
     * Both stay 0 until their props arrive, and a zero in either one stops updataPosition from
     * moving the camera.
     */
    private double _lat = 0;
    private double _lon = 0;
    private String _location = "";
    private String _geotype = "";
    /**
     * Default query point, overwritten before every reverse-geocode request.
     */
    private LatLonPoint latLonPoint = new LatLonPoint(40.003662,116.465271);
    private TextView TEXTVIEW;

    private int mViewCanLoction;//状态：0 尚未定位，1 移到给定位置，2 镜头停止后进行逆地理编码

    /**
     * Set true only in onMapLoaded. Until then updataPosition returns early, so props that arrive
     * earlier are kept and drawn once the map is ready.
     */
    private boolean loadView;

    public SmoMapTrimView(Context context) {
        super(context);
        CONTEXT = context;
        loadView = false;
        mViewCanLoction = 0;
    }


    /**
     * Subtracts fixed offsets, turns the result into a radius and angle, nudges each by a small
     * sine or cosine term, and turns it back. Distance times sin(theta) becomes the first LatLng
     * argument (latitude). For example, lon 116.4765 and lat 40.009 shift to x2 116.47 and y2
     * 40.003 before the polar step.
     */
    private LatLng marsCoords(LatLng latLng) {
        double x = latLng.longitude;
        double y = latLng.latitude;

        double coord_magic = Math.PI * 3000.0 / 180.0;
        double init_x = 0.0065;
        double init_y = 0.006;

        double x2 = x - init_x;
        double y2 = y - init_y;
        double distance = Math.sqrt(x2 * x2 + y2 * y2) - 0.00002 * Math.sin(y2 * coord_magic);
        double theta = Math.atan2(y2, x2) - 0.000003 * Math.cos(x2 * coord_magic);

        double x3 = distance * Math.sin(theta);
        double y3 = distance * Math.cos(theta);
        return new LatLng(x3,y3);
    }

    @Override
    protected void onAttachedToWindow() {
        // Each attach builds a new MapView, button and label, because detach removes and destroys
        // them.
        init();
        super.onAttachedToWindow();

    }

    /**
     * Removes the map, the location button and the label, and destroys the map on detach.
     * Attaching again runs init and builds all three afresh.
     */
    @Override
    protected void onDetachedFromWindow() {
        removeAllViews();
        m_map.onDestroy();
        super.onDetachedFromWindow();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Resumes map rendering when the window gains focus and pauses it when focus is lost.
        if (hasWindowFocus) {
            m_map.onResume();
        } else {
            m_map.onPause();
        }
        Log.d(TAG,"onWindowFocusChanged");
    }

    //初始化AMap对象
    private void init() {

        m_map = new MapView(CONTEXT);
        m_map.setLayoutParams(new LayoutParams
                (LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(m_map);
        // Starts the MapView lifecycle with no saved state, before the map object is read from it.
        m_map.onCreate(null);
        aMap = m_map.getMap();
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        UiSettings mUiSettings = aMap.getUiSettings();
        mUiSettings.setScaleControlsEnabled(true);
        mUiSettings.setZoomControlsEnabled(false);
        // This view handles every map callback itself. The camera-finish callback drives the
        // lookup flow.
        aMap.setOnMapLoadedListener(this);
        aMap.setOnInfoWindowClickListener(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnMapClickListener(this);
        aMap.setOnCameraChangeListener(this);

        FrameLayout.LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        // Places the recenter button at the bottom-right, 5 px from the right edge and 20 px from
        // the bottom.
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        params.rightMargin = 5;
        params.bottomMargin = 20;
        ImageView locationImage = new ImageView(CONTEXT);
        locationImage.setImageResource(R.drawable.btn_location);

        // onClick matches on this id to recognise the recenter button.
        locationImage.setId(R.id.back_image);
        locationImage.setLayoutParams(params);
        this.addView(locationImage);
        locationImage.setOnClickListener(this);

        TEXTVIEW = new TextView(this.getContext());
        TEXTVIEW.setTextSize(18.0f);
        TEXTVIEW.setGravity(Gravity.CENTER_VERTICAL);
        TEXTVIEW.setGravity(Gravity.TOP);
        TEXTVIEW.setTextColor(Color.BLACK);
        // The label fills the whole view, so its text sits at the top-left, inset by 10 px.
        FrameLayout.LayoutParams param =  new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        param.setMargins(10,10, 0, 0);
        addView(TEXTVIEW, param);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    private void updataPosition(){


        // Props can arrive before the map loads. In that case only the fields are updated.
        if(loadView == false) {
            return;
        }


        // Clears all overlays, so at most one marker exists.
        aMap.clear();
        touchPoint = new LatLng(_lat,_lon);
        // The match ignores case, so "bd_09" also converts. Any other value, including the default
        // "", uses the coordinates as given.
        if(_geotype.equalsIgnoreCase("BD_09")){
           touchPoint = marsCoords(touchPoint);
        }
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(touchPoint);
        markerOption.visible(true);
        markerOption.draggable(false);
        markerOption.title("位置信息");
        markerOption.snippet(_location);
        TEXTVIEW.setText(_location);
        markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_nav_point));
        marker = aMap.addMarker(markerOption);
        Log.d(TAG, "lat = "+ _lat + " lon = " + _lon + " loc = " + _location);
        // If either coordinate is still 0, for example lat is set but lon is not yet, the marker
        // is drawn but the camera and state stay as they were.
        if(_lat!=0 && _lon!=0){
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(touchPoint));
            aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
            // Puts the marker at the view's center pixel, under the camera target.
            marker.setPositionByPixels(getWidth() / 2, getHeight() / 2);
            // State 1 makes the next camera stop show the given address instead of geocoding.
            mViewCanLoction = 1;
        }

    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        if (marker.isInfoWindowShown()) {
            marker.hideInfoWindow();
        }
    }

    @Override
    public void onMapLoaded() {
        loadView = true;
        updataPosition();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Redraws the marker: keeps its position and snippet, clears the map, and adds a new
        // marker at the center pixel. The other methods call this after changing the snippet.
        this.marker = marker;
        LatLng latLng = this.marker.getPosition();
        String inforstr = marker.getSnippet();

        aMap.clear();
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(latLng);
        markerOption.visible(true);
        markerOption.draggable(false);
        markerOption.title("位置信息");
        markerOption.snippet(inforstr);
        markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_nav_point));
        this.marker = aMap.addMarker(markerOption);
        this.marker.setPositionByPixels(getWidth() / 2, getHeight() / 2);
        // Returns true so the tap counts as handled here.
        return true;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Any tap on the map hides the marker's info window if it is open.
        if (marker.isInfoWindowShown()) {
            marker.hideInfoWindow();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_image) {
            // Setting state 1 makes the end of this animation show the prop address rather than
            // start a lookup. The zoom is left as it is.
            mViewCanLoction = 1;
            touchPoint = new LatLng(_lat,_lon);
            if("BD_09".equalsIgnoreCase(_geotype)){
                touchPoint = marsCoords(touchPoint);
            }
            CameraUpdate cu = CameraUpdateFactory.changeLatLng(touchPoint);
            aMap.animateCamera(cu);
        }
    }

    /**
     * Each setter stores its value and redraws. Once the map has loaded, setting all four props
     * runs updataPosition four times.
     */
    public void setLat(Double val){
        _lat = val;
        updataPosition();
    }

    public void setLon(Double val){
        _lon = val;
        updataPosition();
    }

    public void setLocation(String val){
        _location = val;
        updataPosition();
    }

    public void setGeotype(String val){
        _geotype = val;
        updataPosition();
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        if(mViewCanLoction == 0){//第一时间加载地图
            return;
        }else if(mViewCanLoction == 1) {//移到给定位置后，显示给定地址
            marker.setSnippet(_location);
            TEXTVIEW.setText(_location);
            onMarkerClick(marker);
            // State 2 is entered only after 500 ms. Camera stops that arrive in that window, such
            // as those from the two moveCamera calls in updataPosition, still take this branch and
            // start no lookup.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mViewCanLoction = 2;
                }
            }, 500);
            return;
        }

        // State 2 means the user has panned: show a placeholder, then ask for the address of the
        // new center.
        marker.setSnippet("正在定位");
        TEXTVIEW.setText("正在定位");
        onMarkerClick(marker);

        GeocodeSearch geocoderSearch = new GeocodeSearch(CONTEXT);
        LatLng centerlatLng = cameraPosition.target;
        // The center is also stored in touchPoint so the event reports the coordinates that were
        // queried.
        latLonPoint = new LatLonPoint(centerlatLng.latitude,centerlatLng.longitude);
        touchPoint = new LatLng(centerlatLng.latitude,centerlatLng.longitude);
        // Reverse-geocodes within a radius of 200 around the point. A new GeocodeSearch is made
        // for each stop, and the result arrives in onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,GeocodeSearch.AMAP);
        geocoderSearch.setOnGeocodeSearchListener(this);
        geocoderSearch.getFromLocationAsyn(query);
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Any other code, or a result without a formatted address, shows the failure text and
        // sends no event.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                String addressName = result.getRegeocodeAddress().getFormatAddress();

                marker.setSnippet(addressName);
                TEXTVIEW.setText(addressName);
                onMarkerClick(marker);

                // The manager creates this view with a ThemedReactContext, which is a
                // ReactContext, so this cast holds for views made by the manager.
                ReactContext reactContext = (ReactContext)getContext();
                Log.d(TAG,"lon " + touchPoint.longitude +
                        " lat " + touchPoint.latitude +
                        " location " + addressName
                );
                // Event fields are lon, lat and location, sent to JavaScript as topChange for this
                // view's id.
                WritableMap event = Arguments.createMap();
                event.putDouble("lon", touchPoint.longitude);
                event.putDouble("lat", touchPoint.latitude);
                event.putString("location",addressName);
                reactContext.getJSModule(RCTEventEmitter.class)
                        .receiveEvent(
                                getId(),
                                "topChange",
                                event
                        );
            } else {
                marker.setSnippet("定位失败");
                TEXTVIEW.setText("定位失败");
                onMarkerClick(marker);
            }
        } else {
            marker.setSnippet("定位失败");
            TEXTVIEW.setText("定位失败");
            onMarkerClick(marker);
        }
    }
}
