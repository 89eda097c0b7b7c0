package com.reactlibrary.sm_alert;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * MainApplication registers this package; no line of the app names a member of it, so it has no
 * modules or views.
 */
public class SMOSmAlertPackage implements ReactPackage {
    /**
     * Both lists stay empty, so adding this package to the app's package list registers nothing
     * under any JS name.
     */
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
