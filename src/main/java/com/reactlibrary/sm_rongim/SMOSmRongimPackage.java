package com.reactlibrary.sm_rongim;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import io.rong.fast.MyExtensionModule;
import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registers MyExtensionModule with the chat kit in place of its default module, so the chat input
 * shows the project's plugins (image, file, location). It has no modules or views of its own.
 */
public class SMOSmRongimPackage implements ReactPackage {
    /**
     * The chat kit setup runs as a side effect of module creation; the returned list is always
     * empty.
     */
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        RongExtensionManager manager = RongExtensionManager.getInstance();
        // Loops over a copy, so unregisterExtensionModule can change the manager's own list
        // without disturbing the iteration.
        for (IExtensionModule module : new ArrayList<>(manager.getExtensionModules())) {
            if (module instanceof DefaultExtensionModule) {
                manager.unregisterExtensionModule(module);
            }
        }
        // Registered only after every DefaultExtensionModule is removed.
        manager.registerExtensionModule(new MyExtensionModule());
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
