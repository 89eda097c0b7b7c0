/*
 * A React Native module whose invoke method sends a JSON request to the native nativeInvoke and
 * resolves the promise with the returned JSON converted to a map. On Android 6.0 and later it
 * first checks READ_PHONE_STATE. If that is missing, it stores the request, asks for the
 * permission through a PermissionAwareActivity, and onRequestPermissionsResult replays the request
 * with a readPhoneGrant marker or rejects the promise. The non-permission path also initializes
 * Bugly crash reporting once per process, and setFrameworkVersion sets the Bugly app version.
 */
package com.velrilor.smc;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class UtilsModule extends ReactContextBaseJavaModule implements PermissionListener {
    private static final String TAG = "UtilsModule";
    /**
     * Request code that lets onRequestPermissionsResult recognize this module's own permission
     * request.
     */
    private static final int PERMISSION_READ_PHONE = 222;
    private static boolean mInitBugly = false;

    /**
     * Only one pending request is held; a second invoke while waiting replaces both fields, so
     * only the latest request is replayed.
     */
    private ReadableMap mParams = null;
    private Promise mPromise = null;

    public UtilsModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    private static native String nativeInvoke(String params);

    @ReactMethod
    public void invoke(final ReadableMap params, Promise promise) {

        // When the permission is missing, the request and promise are stored and replayed from
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && lacksPermission(Manifest.permission.READ_PHONE_STATE)) {
            mParams = params;
            mPromise = promise;
            // The cast requires the activity to implement PermissionAwareActivity; any other
            // activity type throws ClassCastException.
            PermissionAwareActivity activity = (PermissionAwareActivity) getCurrentActivity();
            if (activity == null) {
                // With no activity the request stays stored but no dialog appears, so the promise
                // stays unsettled.
                return;
            }
            activity.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, PERMISSION_READ_PHONE, this);
        } else {
            Activity activity = getCurrentActivity();

            if (activity == null) {
                // A single retry after 1 s. If there is still no activity, Bugly is not
                // initialized by this call. The timer's thread ends after it.
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();

                        Activity activity = getCurrentActivity();
                        if (activity != null) {
                            initBugly(activity);
                        }
                    }
                }, 1000);
            } else {
                initBugly(activity);
            }

            try {
                // nativeInvoke runs synchronously on the calling thread; only a JSONException
                // becomes a "json error" rejection, and other exceptions propagate.
                String jsonString = nativeInvoke(JsonUtils.react2jsonstr(params));
                JSONObject json = new JSONObject(jsonString);
                WritableMap reactMap = JsonUtils.jsonToReact(json);
                promise.resolve(reactMap);
            } catch (JSONException e) {
                promise.reject("json error", e.getMessage());
            }

        }
    }

    public synchronized void initBugly(Activity activity) {

        // The flag is static, so initialization happens at most once per process, even across
        // module instances; synchronized, as the retry timer's thread may call this too.
        if (mInitBugly) {
            return;
        }
        mInitBugly = true;

        android.content.Context context = activity.getApplicationContext();
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);

        // Tags crash reports with the identifier from DeviceInfo.
        strategy.setDeviceID(DeviceInfo.getDeviceId(context));

        strategy.setAppChannel("RELEASE");

        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false/* 调试模式*/, strategy);

        // 20 × 1024 = 20480.
        BuglyLog.setCache(20 * 1024);
    }

    @ReactMethod
    public void setFrameworkVersion(String frameworkVersion) {
        CrashReport.setAppVersion(this.getReactApplicationContext(), frameworkVersion);

    }


    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == PERMISSION_READ_PHONE) {

            // A dismissed dialog answers with no results, which is no grant.
            boolean permissionGranted = grantResults.length > 0;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    permissionGranted = false;
                    break;
                }
            }


            WritableMap params = Arguments.createMap();
            // The merge copies the original request, then putMap replaces any "params" key.
            // Example: {"cmd":"x","params":{"a":1}} becomes
            // {"cmd":"x","params":{"readPhoneGrant":true}}.
            params.merge(mParams);
            WritableMap requestParams = Arguments.createMap();
            requestParams.putBoolean("readPhoneGrant", true);
            params.putMap("params", requestParams);

            // If the permission is denied, the stored promise is rejected.
            if (permissionGranted) {
                // Goes back through invoke, which now takes the else branch because the permission
                // check passes.
                invoke(params, mPromise);
            } else {
                mPromise.reject("permission error", Manifest.permission.READ_PHONE_STATE + " denied");
            }
            return true;
        }

        // Returns true for every request code, not only its own.
        return true;
    }

    // Returns true when the permission is not yet granted
    public boolean lacksPermission(String permission) {
        try {
            // Any exception, such as one thrown for a null activity, is caught and counts as not
            // lacking, so invoke goes ahead.
            return ContextCompat.checkSelfPermission(getCurrentActivity(), permission) != PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            return false;
        }
    }
}
