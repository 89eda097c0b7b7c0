/*
 * Recursive converters. jsonToReact walks a JSONObject or JSONArray and fills a new WritableMap or
 * WritableArray. react2json does the reverse from a ReadableMap or ReadableArray. react2jsonstr
 * serialises a converted map to text. For nested containers, each overload calls its map or array
 * sibling, so a structure of any depth is converted in one call. Conversion errors surface as
 * JSONException rather than being caught.
 */
package com.velrilor.smc;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Converts between org.json objects and React Native maps, keeping nesting, numbers, booleans and nulls. */
public class JsonUtils {

    public static WritableMap jsonToReact(JSONObject json) throws JSONException {
        WritableMap map = Arguments.createMap();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // The keys come from this same object, so get finds a value for each.
            Object value = json.get(key);
            if (value instanceof JSONObject) {
                map.putMap(key, jsonToReact((JSONObject) value));
            } else if (value instanceof JSONArray) {
                map.putArray(key, jsonToReact((JSONArray) value));
            } else if (value instanceof Boolean) {
                map.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                map.putInt(key, (Integer) value);
            } else if (value instanceof Number) {
                map.putDouble(key, ((Number) value).doubleValue());
            } else if (value == JSONObject.NULL) {
                map.putNull(key);
            } else {
                // Anything else, usually a String, is stored by its toString.
                map.putString(key, value.toString());
            }
        }
        return map;
    }

    public static WritableArray jsonToReact(JSONArray json) throws JSONException {
        WritableArray array = Arguments.createArray();
        for (int i = 0; i < json.length(); i++) {
            Object value = json.get(i);
            // Same order of type tests as the map version, so an element converts exactly as a map
            // value would.
            if (value instanceof JSONObject) {
                array.pushMap(jsonToReact((JSONObject) value));
            } else if (value instanceof JSONArray) {
                array.pushArray(jsonToReact((JSONArray) value));
            } else if (value instanceof Boolean) {
                array.pushBoolean((Boolean) value);
            } else if (value instanceof Integer) {
                array.pushInt((Integer) value);
            } else if (value instanceof Number) {
                array.pushDouble(((Number) value).doubleValue());
            } else if (value == JSONObject.NULL) {
                // Null elements are kept in their slots, so later indexes do not shift.
                array.pushNull();
            } else {
                array.pushString(value.toString());
            }
        }
        return array;
    }

    public static JSONObject react2json(ReadableMap map) throws JSONException {
        JSONObject json = new JSONObject();
        ReadableMapKeySetIterator keys = map.keySetIterator();
        while (keys.hasNextKey()) {
            String key = keys.nextKey();
            // ReadableType has exactly these six values, so every key is written and no default
            // branch is needed.
            switch (map.getType(key)) {
                case Null:
                    json.put(key, JSONObject.NULL);
                    break;
                case Boolean:
                    json.put(key, map.getBoolean(key));
                    break;
                case Number:
                    // The bridge does not tell ints from floats, so every number is read as a
                    // double.
                    json.put(key, map.getDouble(key));
                    break;
                case String:
                    json.put(key, map.getString(key));
                    break;
                case Map:
                    json.put(key, react2json(map.getMap(key)));
                    break;
                case Array:
                    json.put(key, react2json(map.getArray(key)));
                    break;
            }
        }
        return json;
    }

    public static JSONArray react2json(ReadableArray array) throws JSONException {
        JSONArray json = new JSONArray();
        for (int i = 0; i < array.size(); i++) {
            switch (array.getType(i)) {
                // A null element is kept as JSONObject.NULL, so the array keeps its length and the
                // indexes of later elements.
                case Null:
                    json.put(JSONObject.NULL);
                    break;
                case Boolean:
                    json.put(array.getBoolean(i));
                    break;
                case Number:
                    json.put(array.getDouble(i));
                    break;
                case String:
                    json.put(array.getString(i));
                    break;
                case Map:
                    json.put(react2json(array.getMap(i)));
                    break;
                case Array:
                    json.put(react2json(array.getArray(i)));
                    break;
            }
        }
        return json;
    }

    public static String react2jsonstr(ReadableMap map) throws JSONException {
        // The JSON text has no indentation, e.g. a map with flag true becomes {"flag":true}.
        return react2json(map).toString();
    }
}
