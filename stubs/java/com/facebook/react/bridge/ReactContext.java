/* Stand-in for React Native's Java API (the host; its JS engine and JNI bridge are Android-only). */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Holds the native modules, the current activity and the JS and UI queues. Calls to JavaScript
 * modules are logged under the tag ReactNativeJS, as "receiveEvent tag name data" or
 * "emit name data".
 */
public class ReactContext extends ContextWrapper {
    private final ReactContext mShared;
    private final CopyOnWriteArraySet<ActivityEventListener> mActivityEventListeners = new CopyOnWriteArraySet<>();
    private List<NativeModule> mNativeModules = new ArrayList<>();
    private WeakReference<Activity> mCurrentActivity;
    private HandlerThread mJSThread;
    private Handler mJSHandler;

    protected ReactContext(Context base, ReactContext shared) {
        super(base);
        mShared = shared == null ? this : shared;
    }

    public void initializeWithInstance(List<NativeModule> nativeModules) {
        mNativeModules = nativeModules;
        mJSThread = new HandlerThread("js");
        mJSThread.start();
        mJSHandler = new Handler(mJSThread.getLooper());
    }

    public List<NativeModule> getNativeModules() {
        return mShared.mNativeModules;
    }

    public <T extends NativeModule> T getNativeModule(Class<T> moduleClass) {
        for (NativeModule module : mShared.mNativeModules) {
            if (moduleClass.isInstance(module)) {
                return moduleClass.cast(module);
            }
        }
        return null;
    }

    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        return jsInterface.cast(Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class[]{jsInterface},
                (proxy, method, args) -> {
                    StringBuilder call = new StringBuilder(method.getName());
                    for (Object arg : args) {
                        call.append(' ').append(arg);
                    }
                    Log.i("ReactNativeJS", call.toString());
                    return null;
                }));
    }

    public Activity getCurrentActivity() {
        WeakReference<Activity> activity = mShared.mCurrentActivity;
        return activity == null ? null : activity.get();
    }

    public boolean hasCurrentActivity() {
        return getCurrentActivity() != null;
    }

    public void runOnUiQueueThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void runOnJSQueueThread(Runnable runnable) {
        mShared.mJSHandler.post(runnable);
    }

    /**
     * React Native's holder wraps a pointer to the running JS runtime; this stub has no runtime,
     * so it wraps the shared context's identity hash instead.
     */
    public JavaScriptContextHolder getJavaScriptContextHolder() {
        return new JavaScriptContextHolder(System.identityHashCode(mShared));
    }

    public void addActivityEventListener(ActivityEventListener listener) {
        mShared.mActivityEventListeners.add(listener);
    }

    public void removeActivityEventListener(ActivityEventListener listener) {
        mShared.mActivityEventListeners.remove(listener);
    }

    /**
     * Unlike React Native, resume and pause reach no lifecycle listeners here: resume only records
     * the activity, and pause does nothing.
     */
    public void onHostResume(Activity activity) {
        mCurrentActivity = new WeakReference<>(activity);
    }

    public void onHostPause() {
    }

    public void onHostDestroy(Activity activity) {
        if (getCurrentActivity() == activity) {
            mCurrentActivity = null;
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (ActivityEventListener listener : mActivityEventListeners) {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Intent intent) {
        for (ActivityEventListener listener : mActivityEventListeners) {
            listener.onNewIntent(intent);
        }
    }

    public void destroy() {
        for (NativeModule module : mNativeModules) {
            module.onCatalystInstanceDestroy();
        }
        if (mJSThread != null) {
            mJSThread.quitSafely();
        }
    }
}
