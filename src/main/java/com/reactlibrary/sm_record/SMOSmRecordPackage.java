package com.reactlibrary.sm_record;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Registers the voice-recording module SMOSmRecord. It has no views of its own: its overlay is laid
 * over the current activity by the module.
 */
public class SMOSmRecordPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Each call builds a fresh SMOSmRecordModule bound to the context passed in, returned as
        // an immutable one-element list.
        return Collections.<NativeModule>singletonList(new SMOSmRecordModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
