/* Stand-in for React Native's Java API (the host; its JS engine and JNI bridge are Android-only). */
package com.facebook.react;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMarker;
import com.facebook.react.bridge.ReactMarkerConstants;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

/** Creates the React context with every package's native modules and view managers. */
public class ReactInstanceManager {
    private final Context mApplication;
    private final List<ReactPackage> mPackages;
    private ReactApplicationContext mReactContext;

    ReactInstanceManager(Context application, List<ReactPackage> packages) {
        mApplication = application;
        mPackages = packages;
    }

    public ReactContext getCurrentReactContext() {
        return mReactContext;
    }

    /** Creates the context and its modules once, then marks the bundle as run. */
    void createReactContextInBackground() {
        if (mReactContext != null) {
            return;
        }
        // Everything is built synchronously on the calling thread and no JS bundle is loaded.
        // React Native instead builds the context on background threads and runs the bundle. Here,
        // only the RUN_JS_BUNDLE_END marker is logged, as if the bundle had run.
        ReactApplicationContext context = new ReactApplicationContext(mApplication);
        List<NativeModule> modules = new ArrayList<>();
        List<ViewManager> viewManagers = new ArrayList<>();
        for (ReactPackage reactPackage : mPackages) {
            modules.addAll(reactPackage.createNativeModules(context));
            viewManagers.addAll(reactPackage.createViewManagers(context));
        }
        modules.add(new UIManagerModule(context, viewManagers));
        context.initializeWithInstance(modules);
        mReactContext = context;
        for (NativeModule module : modules) {
            module.initialize();
        }
        ReactMarker.logMarker(ReactMarkerConstants.RUN_JS_BUNDLE_END);
    }

    public List<NativeModule> getNativeModules() {
        return mReactContext.getNativeModules();
    }

    public List<ViewManager> getViewManagers() {
        return mReactContext.getNativeModule(UIManagerModule.class).getViewManagers();
    }

    void onHostResume(Activity activity) {
        mReactContext.onHostResume(activity);
    }

    void onHostPause() {
        mReactContext.onHostPause();
    }

    void onHostDestroy(Activity activity) {
        mReactContext.onHostDestroy(activity);
    }

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        mReactContext.onActivityResult(activity, requestCode, resultCode, data);
    }

    void onNewIntent(Intent intent) {
        mReactContext.onNewIntent(intent);
    }

    void destroy() {
        if (mReactContext != null) {
            mReactContext.destroy();
            mReactContext = null;
        }
    }
}
