/*
 * Connects React Native JavaScript with the native library loaded as "smc". The constructor stores
 * the React context in the shared static Context.reactContext. It registers a marker listener
 * once, which hands the JS runtime pointer to nativeInit each time a bundle finishes running, and
 * it passes the APK path to native code. JS calls to request and dispatchEvent are packed into
 * JSON strings for the native side. postMessage goes the other way: it parses a JSON string and
 * emits it to JS as an SmcReceived event.
 */
package com.velrilor.smc;

import android.os.Build;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMarker;
import com.facebook.react.bridge.ReactMarkerConstants;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JscBridge extends ReactContextBaseJavaModule {

    private static final String TAG = "SmcManager";

    static {
        try {
            // A load failure is only printed and not rethrown, so the class still loads; any
            // native method called afterwards throws UnsatisfiedLinkError.
            System.loadLibrary("smc");
        } catch (UnsatisfiedLinkError e) {
            System.err.println("WARNING: Could not load smc library!");
        }
    }

    /**
     * The event name used by postMessage, exposed to JS under the same key by getConstants.
     */
    public static String  SmcReceived="smc_received";

    /**
     * Static so the listener is added only once per process, even if the module is built again for
     * a new React context.
     */
    private static ReactMarker.MarkerListener sMarkerListener =null;
    public JscBridge(final ReactApplicationContext reactContext) {
        super(reactContext);
        // The listener, runOnJsQueueThread and postMessage all read this field, so they always use
        // the most recently constructed context.
        Context.reactContext = reactContext;

        if (sMarkerListener == null ) {
            sMarkerListener = new ReactMarker.MarkerListener() {
                @Override
                public void logMarker(ReactMarkerConstants name, String s, int i) {
                    if (name.equals(ReactMarkerConstants.RUN_JS_BUNDLE_END)) {
                        // Runs after every bundle run, including reloads, with the raw runtime
                        // pointer returned as a long.
                        nativeInit(Context.reactContext.getJavaScriptContextHolder().get());
                    }
                }
            };
            ReactMarker.addListener(sMarkerListener);
        }
        nativeSetApkPath(reactContext.getApplicationInfo().sourceDir);
    }

    private static native void nativeDebugRequest(String call);
    private static native void nativeDebugDispatchEvent(String call);
    private static native void nativeInit(long jsContext);
    private static native void nativeRunOnJsQueueThread();
    private static native void nativeSetApkPath(String apkPath);

    private static void runOnJsQueueThread() {

        // Returns without calling native code if no module has been constructed yet.
        if(Context.reactContext == null) return;

        // On the MC36 model the native call runs directly instead of being posted to the JS queue
        if("MC36".equalsIgnoreCase(Build.MODEL)  ){
            nativeRunOnJsQueueThread();
        } else {
            Context.reactContext.runOnJSQueueThread(new Runnable() {
                @Override
                public void run() {
                    nativeRunOnJsQueueThread();
                }
            });
        }
    }

    // Emits the JSON payload to JS as an SmcReceived event on the UI queue thread
    private static void postMessage(final String json_params){
        if(Context.reactContext == null) return;
        Context.reactContext.runOnUiQueueThread(new Runnable() {
            @Override
            public void run() {
                try{
                    // Any parse or emit exception is caught and printed, so a malformed payload
                    // drops the event.
                    JSONObject jsonObject = new JSONObject(json_params);
                    WritableMap smcParams =JsonUtils.jsonToReact(jsonObject);
                    Context.reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(SmcReceived,smcParams);
                } catch(Exception e){
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public Map<String,Object> getConstants(){
        Map<String,Object> map =new HashMap<>();
        map.put("SmcReceived",this.SmcReceived);
        return map;
    }

    @ReactMethod
    public void initSmc(){

    }

    @ReactMethod
    public void request(String js, boolean resetState) {
        // Sends {"msg": js, "reset": resetState}; if put throws, the error is only printed and
        // whatever was filled in is still sent.
        JSONObject json = new JSONObject();
        try{
            json.put("msg",js);
            json.put("reset",resetState);
        }catch(JSONException e){
            System.err.println(e.toString());
        }
        nativeDebugRequest(json.toString());
    }

    @ReactMethod
    public void dispatchEvent(String eventType, String key, ReadableMap params) {
        JSONObject json = new JSONObject();
        try{
            json.put("eventType",eventType);
            json.put("key",key);
            json.put("params",JsonUtils.react2json(params));
        }catch(JSONException e){
            System.err.println(e.toString());
        }
        nativeDebugDispatchEvent(json.toString());
    }

}
