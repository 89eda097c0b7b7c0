/* Stand-in for React Native's Java API (the host; its JS engine and JNI bridge are Android-only). */
package com.facebook.react.uimanager;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.events.EventDispatcher;

import java.util.List;

/** Creates the views that JS asks for through their managers, and routes props and commands. */
public class UIManagerModule extends ReactContextBaseJavaModule {
    private final List<ViewManager> mViewManagers;
    private final EventDispatcher mEventDispatcher = new EventDispatcher();
    private final SparseArray<View> mViews = new SparseArray<>();
    private final SparseArray<ViewManager> mViewManagersByTag = new SparseArray<>();

    public UIManagerModule(ReactApplicationContext reactContext, List<ViewManager> viewManagers) {
        super(reactContext);
        mViewManagers = viewManagers;
    }

    @Override
    public String getName() {
        return "UIManager";
    }

    public List<ViewManager> getViewManagers() {
        return mViewManagers;
    }

    public ViewManager getViewManager(String className) {
        for (ViewManager viewManager : mViewManagers) {
            if (viewManager.getName().equals(className)) {
                return viewManager;
            }
        }
        throw new IllegalArgumentException("No ViewManager defined for class " + className);
    }

    public EventDispatcher getEventDispatcher() {
        return mEventDispatcher;
    }

    @ReactMethod
    public void createView(int tag, String className, int rootViewTag, ReadableMap props) {
        Activity activity = getCurrentActivity();
        ViewManager viewManager = getViewManager(className);
        View view = viewManager.createView(new ThemedReactContext(getReactApplicationContext(), activity));
        view.setId(tag);
        mViews.put(tag, view);
        mViewManagersByTag.put(tag, viewManager);
        if (props != null) {
            viewManager.updateProperties(view, props);
        }
        // The view is attached at once to the root found by id and stretched to fill it; React
        // Native instead builds shadow nodes, runs layout and adds children through
        // manageChildren.
        View root = activity.findViewById(rootViewTag);
        if (root instanceof ViewGroup) {
            ((ViewGroup) root).addView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @ReactMethod
    public void updateView(int tag, String className, ReadableMap props) {
        mViewManagersByTag.get(tag).updateProperties(mViews.get(tag), props);
    }

    @ReactMethod
    public void dispatchViewManagerCommand(int reactTag, int commandId, ReadableArray commandArgs) {
        // The command runs directly on the calling thread, whereas React Native queues it for the
        // UI thread.
        mViewManagersByTag.get(reactTag).receiveCommand(mViews.get(reactTag), commandId, commandArgs);
    }

    public View resolveView(int tag) {
        return mViews.get(tag);
    }
}
