/* Stand-in for React Native's Java API (the host; its JS engine and JNI bridge are Android-only). */
package com.facebook.react.bridge;

import android.content.Context;

public class ReactApplicationContext extends ReactContext {
    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext(), null);
    }
}
