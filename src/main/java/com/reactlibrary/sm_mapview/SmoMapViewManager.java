/*
 * Exposes the native SmoMapView to React Native under the name in REACT_CLASS. React creates each
 * view through createViewInstance and passes the geotype, zoomlevel and tagcallback props straight
 * to the view's setters. The onReceive command hands its first map argument to updateMapView, and
 * sendNativeEvent can push data back to JS as topChange events keyed by the view's id.
 */
package com.reactlibrary.sm_mapview;

import android.view.View;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.Map;

public class SmoMapViewManager extends SimpleViewManager<SmoMapView> {

    public static final int COMMAND_ON_RECEIVE = 1;

    protected static final String REACT_CLASS = "sm_mapview_SmoMapView";

    /**
     * Static, so each constructed manager overwrites it, and every view created afterwards
     * receives the most recently supplied application context alongside its themed context.
     */
    private static ReactApplicationContext reactContext;

    public SmoMapViewManager(ReactApplicationContext reactContext) {
        SmoMapViewManager.reactContext = reactContext;
    }

    @Override
    public SmoMapView createViewInstance(ThemedReactContext context) {
        // The view gets both contexts: the themed one it lives in and the application context held
        // by the manager.
        return new SmoMapView(context, reactContext);
    }

    /**
     * Sends data to JS as a topChange event addressed by the view's React tag; the view's context
     * must be a ReactContext or the cast fails.
     */
    public void sendNativeEvent(final View view, final WritableMap data) {
        ((ReactContext) view.getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(
                view.getId(),
                "topChange",
                data);
    }

    @Override
    public Map<String, Integer> getCommandsMap() {
        // JS issues the command by the name onReceive, which arrives in receiveCommand as
        // COMMAND_ON_RECEIVE, that is 1.
        return MapBuilder.of("onReceive", COMMAND_ON_RECEIVE);
    }

    @Override
    public void receiveCommand(SmoMapView view, int commandType, ReadableArray args) {
        switch (commandType) {
            case COMMAND_ON_RECEIVE: {
                // An empty argument array does nothing; only the first map is passed on and any
                // further arguments are dropped.
                if (args.size() > 0) {
                    view.updateMapView(args.getMap(0));
                }
            }
        }
    }

    @ReactProp(name = "geotype")
    public void setGeotype(final SmoMapView mapView, String geotype) {
        mapView.setGeotype(geotype);
    }

    @ReactProp(name = "zoomlevel")
    public void setZoomlevel(final SmoMapView mapView, double zoomlevel) {
        mapView.setZoomlevel(zoomlevel);
    }

    @ReactProp(name = "tagcallback")
    public void setTagcallback(final SmoMapView mapView, boolean tagcallback) {
        mapView.setTagcallback(tagcallback);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
