/*
 * Creates one new instance of each of the app's four native modules per call, so every React
 * context gets its own set. No view managers are registered here. The list order does not give the
 * modules their JS names; each module's getName does.
 */
package com.velrilor.smc;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The app's own native modules: ApiModule, SmcManager (JscBridge), LoadingModule and UtilsModule.
 */
public class InitiationPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Arrays.<NativeModule>asList(
                new ApiModule(reactContext),
                new JscBridge(reactContext),
                new LoadingModule(reactContext),
                new UtilsModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
