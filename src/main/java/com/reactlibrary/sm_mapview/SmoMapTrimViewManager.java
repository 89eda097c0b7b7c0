/*
 * Registers SmoMapTrimView with React Native under REACT_CLASS. It maps the lat, lon, location and
 * geotype props to the view's setters, each of which redraws the marker. It also declares one
 * command, onReceive, and a helper that sends a topChange event for a given view in the same way
 * the view reports addresses.
 */
package com.reactlibrary.sm_mapview;

import android.view.View;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.Map;

public class SmoMapTrimViewManager extends SimpleViewManager<SmoMapTrimView> {
    protected static final String REACT_CLASS = "sm_mapview_SmoMapTrimView";
    /**
     * The commands map passes this id to JavaScript under the name onReceive.
     */
    public static final int COMMAND_ON_RECEIVE = 1;

    @Override
    public SmoMapTrimView createViewInstance(ThemedReactContext reactContext) {
        return new SmoMapTrimView(reactContext);
    }

    public void sendNativeEvent(View receiver, WritableMap event) {
        // The view's context must be a ReactContext. Views made by createViewInstance have one.
        ReactContext reactContext = (ReactContext)receiver.getContext();
        reactContext.getJSModule(RCTEventEmitter.class)
                .receiveEvent(
                        receiver.getId(),
                        "topChange",
                        event
                );
    }


    @Override
    public Map<String, Integer> getCommandsMap() {
        return MapBuilder.of(
                "onReceive",
                COMMAND_ON_RECEIVE
        );
    }

    @Override
    public void receiveCommand(SmoMapTrimView view, int commandId, ReadableArray args) {
        if (commandId == COMMAND_ON_RECEIVE) {
            // Reads the first argument only when at least one is passed, so an empty array does
            // nothing.
            if (args.size() > 0) {
                args.getMap(0);
            }
        }
    }

    @ReactProp(name = "lat")
    public void setLat(SmoMapTrimView view, double val){
        view.setLat(val);

    }

    @ReactProp(name = "lon")
    public void setLon(SmoMapTrimView view, double val){
        view.setLon(val);
    }

    @ReactProp(name = "location")
    public void setLocation(SmoMapTrimView view, String val){
        view.setLocation(val);
    }

    @ReactProp(name = "geotype")
    public void setGeotype(SmoMapTrimView view, String val){
        view.setGeotype(val);
    }


    @Override
    public String getName() {
        return REACT_CLASS;
    }

}
