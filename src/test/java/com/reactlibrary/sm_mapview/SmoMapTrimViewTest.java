/*
 * Robolectric tests of the trim map view. Each test starts MainActivity, creates the view through
 * UIManagerModule with react tag 12 and the props set in show, then drives it with prop updates,
 * swipes and clicks. It uses helpers statically imported from SmoMapViewTest. Checks compare the
 * camera target, the first on-screen marker and the text of child 2, the address label.
 */
package com.reactlibrary.sm_mapview;

import static com.reactlibrary.sm_mapview.SmoMapViewTest.*;
import static org.junit.Assert.*;

import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.LatLng;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.UIManagerModule;
import com.velrilor.smoone.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SmoMapTrimViewTest {
    private ActivityController<MainActivity> activity;
    private UIManagerModule ui;
    private SmoMapTrimView view;

    /** Shows the view at 39.9, 116.4 ("天安门") and lets the 500 ms after its first move pass. */
    @Before
    public void show() {
        // setup takes the activity through create, start and resume, so its React instance manager
        // already holds a current context.
        activity = Robolectric.buildActivity(MainActivity.class).setup();
        ui = activity.get().getReactInstanceManager().getCurrentReactContext().getNativeModule(UIManagerModule.class);
        WritableMap props = props("location", "天安门");
        props.putDouble("lat", 39.9);
        props.putDouble("lon", 116.4);
        // An empty geotype leaves coordinates as given, which the exact 1e-5 match in the first
        // test relies on.
        props.putString("geotype", "");
        // React tag 12 under root tag 1. updateView and the logged events below name the same 12.
        ui.createView(12, "sm_mapview_SmoMapTrimView", 1, props);
        view = (SmoMapTrimView) ui.resolveView(12);
        draw(view);
        idle(600);
    }

    /** Else the SDK still moves the maps of earlier tests, which then geocode. */
    @After
    public void destroy() {
        activity.pause().stop().destroy();
    }

    private void assertShown(double lat, double lon, double delta, String text) {
        assertNear(lat, lon, view.aMap.getCameraPosition().target, delta);
        assertNear(lat, lon, view.aMap.getMapScreenMarkers().get(0).getPosition(), delta);
        // Child 2 is the label. reattachBuildsOneMapButtonAndLabel expects exactly three children
        // in all.
        assertEquals(text, ((TextView) view.getChildAt(2)).getText().toString());
    }

    @Test
    public void propsPlaceMarkerAndCamera() {
        assertShown(39.9, 116.4, 1e-5, "天安门");
        assertEquals(17, view.aMap.getCameraPosition().zoom, 0.01);

        WritableMap props = props("geotype", "BD_09");
        props.putString("location", "故宫");
        ui.updateView(12, "sm_mapview_SmoMapTrimView", props);
        idle(0);
        // Only geotype and location change, yet the stored 39.9, 116.4 is reconverted from BD_09.
        // It lands at the same spot that SmoMapViewTest expects for A.
        assertShown(39.893669, 116.393607, 1e-5, "故宫");
    }

    @Test
    public void reattachBuildsOneMapButtonAndLabel() {
        ViewGroup root = (ViewGroup) view.getParent();
        root.removeView(view);
        // Detaching and reattaching must not build a second map, button or label, so the count
        // stays at 3.
        root.addView(view);
        assertEquals(3, view.getChildCount());
    }

    @Test
    public void cameraStopReverseGeocodes() {
        // After this 50 px drag the camera stops north-west of the start, as the next check
        // asserts, and the view reverse-geocodes the new centre.
        swipe(view.m_map, 100, 100, 50, 50);
        LatLng at = view.aMap.getCameraPosition().target;
        assertTrue(at.latitude > 39.9 && at.longitude < 116.4);
        // The label is "北纬" with the latitude, then "东经" with the longitude, each to six decimals.
        // Locale.US keeps the decimal mark a point.
        String address = String.format(Locale.US, "北纬%.6f 东经%.6f", at.latitude, at.longitude);
        assertShown(at.latitude, at.longitude, 1e-6, address);
        // The stop reaches JS as one topChange event for tag 12, carrying lon, lat and location.
        // The ReactNativeJS log records it as receiveEvent.
        assertEquals(String.format("receiveEvent 12 topChange {\"lon\":%s,\"lat\":%s,\"location\":\"%s\"}",
                at.longitude, at.latitude, address), ShadowLog.getLogsForTag("ReactNativeJS").get(0).msg);

        view.aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(48.85, 2.35))); // Paris
        idle(0);
        // A spot with no result shows "定位失败" and sends no further event, so the log still holds
        // one entry.
        assertShown(48.85, 2.35, 1e-5, "定位失败");
        assertEquals(1, ShadowLog.getLogsForTag("ReactNativeJS").size());
    }

    @Test
    public void locationButtonReturnsToGivenPoint() {
        // The 200 px drag moves the centre about 1e-3° away, so the label now starts with latitude
        // 39.901.
        swipe(view.m_map, 100, 100, 200, 200);
        assertTrue(((TextView) view.getChildAt(2)).getText().toString().startsWith("北纬39.901"));
        // back_image is the location button. The long idle covers its animated camera move.
        view.findViewById(R.id.back_image).performClick();
        idle(1000);
        // The SDK's animation ends up to some 20 pixels off (2e-4°), by its threads' timing; the swipe
        // had moved the map over 1e-3° away.
        assertShown(39.9, 116.4, 5e-4, "天安门");
    }
}
