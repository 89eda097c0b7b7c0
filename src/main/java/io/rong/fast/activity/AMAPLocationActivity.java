/*
 * Builds its layout in code: a full-screen MapView with the confirm button laid over its bottom
 * centre. onCreate asks for one high-accuracy fix. onLocationChanged keeps that fix, marks it,
 * zooms to it and only then enables the button, so the click handler never reads a null location.
 * The activity forwards its lifecycle calls to the MapView, which needs them to manage its own
 * state.
 */
package io.rong.fast.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;

/**
 * The chat location picker: shows the map, locates once and marks the fix; the confirm button returns
 * the fix's "latitude", "longitude" and "address" as the result.
 */
public class AMAPLocationActivity extends Activity implements AMapLocationListener {
    private MapView mapView;
    private AMap aMap;
    private Button confirm;
    private AMapLocationClient locationClient;
    /**
     * The last good fix. It stays null until onLocationChanged receives one with error code 0.
     */
    private AMapLocation location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        mapView = new MapView(this);
        root.addView(mapView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        confirm = new Button(this);
        confirm.setText("确定");
        // Disabled until a fix arrives, because onClick reads location without a null check.
        confirm.setEnabled(false);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("latitude", location.getLatitude());
                data.putExtra("longitude", location.getLongitude());
                data.putExtra("address", location.getAddress());
                // Latitude and longitude go into the result as doubles and the address as a
                // String. The caller reads them in onActivityResult.
                setResult(RESULT_OK, data);
                finish();
            }
        });
        root.addView(confirm, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
        // The MapView needs its own onCreate, with the saved state, before getMap is used.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();

        locationClient = new AMapLocationClient(this);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Once-location: the client reports one result. If that result is an error, there is no
        // retry and the button stays disabled.
        option.setOnceLocation(true);
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(this);
        locationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // A fix that arrives while the activity is closing is ignored, so nothing is drawn on a
        // map about to be destroyed.
        if (isFinishing()) {
            return;
        }
        // A non-zero error code means the fix is unusable. The toast shows the SDK's own error
        // text, and location keeps its previous value.
        if (location.getErrorCode() != 0) {
            Toast.makeText(this, location.getErrorInfo(), Toast.LENGTH_SHORT).show();
            return;
        }
        this.location = location;
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        aMap.addMarker(new MarkerOptions().position(latLng).title(location.getAddress()));
        // Zoom level 17 centres the camera tightly on the marked fix.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
        confirm.setEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the listener keeps a late fix from calling back into the destroyed activity
        // before the map is torn down.
        locationClient.setLocationListener(null);
        mapView.onDestroy();
    }
}
