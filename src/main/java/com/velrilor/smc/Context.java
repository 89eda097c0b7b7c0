package com.velrilor.smc;

import com.facebook.react.bridge.ReactApplicationContext;

/** The React context of the running app: JscBridge sets it, DeviceInfo and the native library's callbacks read it. */
public class Context {
    /**
     * Null until JscBridge sets it; every reader has to handle that.
     */
    public static ReactApplicationContext reactContext;
}
