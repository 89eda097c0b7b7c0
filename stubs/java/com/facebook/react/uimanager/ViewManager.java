/* Stand-in for React Native's Java API (the host; its JS engine and JNI bridge are Android-only). */
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.Method;
import java.util.Map;

/** Creates views, hands each prop to its @ReactProp setter, and receives commands. */
public abstract class ViewManager<T extends View, C> {
    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    public T createView(ThemedReactContext reactContext) {
        T view = createViewInstance(reactContext);
        addEventEmitters(reactContext, view);
        return view;
    }

    protected void addEventEmitters(ThemedReactContext reactContext, T view) {
    }

    public void onDropViewInstance(T view) {
    }

    public Map<String, Integer> getCommandsMap() {
        return null;
    }

    public void receiveCommand(T root, int commandId, ReadableArray args) {
    }

    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return null;
    }

    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        return null;
    }

    public void updateProperties(T view, ReadableMap props) {
        ReadableMapKeySetIterator keys = props.keySetIterator();
        while (keys.hasNextKey()) {
            String key = keys.nextKey();
            // Setters are looked up by reflection on every update. React Native caches them per
            // class.
            for (Method method : getClass().getMethods()) {
                ReactProp prop = method.getAnnotation(ReactProp.class);
                if (prop != null && prop.name().equals(key)) {
                    try {
                        method.invoke(this, view, propValue(method.getParameterTypes()[1], prop, props, key));
                    } catch (ReflectiveOperationException e) {
                        throw new RuntimeException("Error while updating property '" + key + "' of " + getName(), e);
                    }
                }
            }
        }
    }

    private static Object propValue(Class<?> type, ReactProp prop, ReadableMap props, String key) {
        boolean isNull = props.isNull(key);
        if (type == boolean.class) {
            return isNull ? prop.defaultBoolean() : props.getBoolean(key);
        } else if (type == int.class) {
            return isNull ? prop.defaultInt() : props.getInt(key);
        } else if (type == float.class) {
            return isNull ? prop.defaultFloat() : (float) props.getDouble(key);
        } else if (type == double.class) {
            return isNull ? prop.defaultDouble() : props.getDouble(key);
        } else if (isNull) {
            return null;
        } else if (type == String.class) {
            return props.getString(key);
        } else if (type == ReadableMap.class) {
            return props.getMap(key);
        } else if (type == ReadableArray.class) {
            return props.getArray(key);
        }
        return props.toHashMap().get(key);
    }
}
