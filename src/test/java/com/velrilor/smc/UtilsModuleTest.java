/*
 * Drives the UtilsModule native module through a real MainActivity under Robolectric and checks
 * its replies. Each call builds a map of method and value and passes a Promise that records its
 * outcome in the shared settled field, which is read back right after invoke returns, so null
 * means the promise is still pending. The tests cover the READ_PHONE_STATE prompt and its answers,
 * the device-info fields and device-id fallbacks, the Bugly setup and a request that is not JSON.
 */
package com.velrilor.smc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.tencent.bugly.crashreport.CrashReport;
import com.velrilor.smoone.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class UtilsModuleTest {
    /**
     * The permission the module asks for before getDeviceInfo; answerPhoneState checks that it is
     * the only one requested.
     */
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private UtilsModule utils;
    private ShadowTelephonyManager phone;
    /**
     * Holds the resolved value, or the error code on reject; invoke clears it first, so a call
     * still waiting on the dialog reads as null.
     */
    private Object settled;

    private final Promise promise = new Promise() {
        @Override public void resolve(Object value) { settled = value; }
        // Keeps only the code, so rejections compare as plain strings such as "permission error".
        @Override public void reject(String code, String message) { settled = code; }
    };

    @Before
    public void setUp() {
        // setup() runs create, start and resume, so the React context and its native modules exist
        // before getNativeModule is called.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        utils = activity.getReactInstanceManager().getCurrentReactContext().getNativeModule(UtilsModule.class);
        phone = shadowOf((TelephonyManager) activity.getSystemService(android.content.Context.TELEPHONY_SERVICE));
        // Every test starts with this IMEI; without its hyphens it is the "352099001761481" the
        // device-info test expects.
        phone.setDeviceId("35-209900-176148-1");
    }

    /**
     * Sees only what the promise received by the time utils.invoke returns; a later answer shows
     * up in settled, which callers read again after answering the dialog.
     */
    private Object invoke(String method, double value) {
        WritableMap params = Arguments.createMap();
        params.putString("method", method);
        params.putDouble("value", value);
        settled = null;
        utils.invoke(params, promise);
        return settled;
    }

    /**
     * Meant for calls that resolve with a map: a rejection fails the cast with ClassCastException,
     * and a pending call fails with NullPointerException.
     */
    private String invoke(String method, String key) {
        return ((ReadableMap) invoke(method, 1)).getString(key);
    }

    /** Answers the open permission dialog as on a device: the dialog pauses the activity, Android delivers the
     *  answer to it, then it resumes. */
    private void answerPhoneState(int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{PHONE}, request.requestedPermissions);
        // These are the extras Android's Activity reads to turn a permission dialog's result into
        // onRequestPermissionsResult.
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result});
        controller.pause();
        // The reply goes to the intent that was started for the dialog, between pause and resume
        // as on a device.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, answer);
        controller.resume();
    }

    @Test
    public void asksForPhoneStateDeniedRejectsGrantedReplaysTheLatest() {
        // Without the permission the call stays pending until the dialog is answered.
        assertNull(invoke("getDeviceInfo", 1));
        answerPhoneState(PackageManager.PERMISSION_DENIED);
        assertEquals("permission error", settled);

        // A second request before the user answers: Android answers it at once, with no results.
        assertNull(invoke("getDeviceInfo", 1));
        assertNull(invoke("getWritablePath", 1));
        // Granted in the shadow package manager first, so a permission check made after the answer
        // sees it granted.
        shadowOf(activity.getApplication()).grantPermissions(PHONE);
        answerPhoneState(PackageManager.PERMISSION_GRANTED);
        // The grant settles the most recent pending call, getWritablePath, so settled holds its
        // map and must match a fresh getWritablePath answer.
        String answer = ((ReadableMap) settled).getString("result");
        assertEquals(invoke("getWritablePath", "result"), answer);
    }

    @Test
    public void answersWithDeviceInfoAndStartsBuglyOnce() {
        // Granted up front so getDeviceInfo answers at once without a dialog.
        shadowOf(activity.getApplication()).grantPermissions(PHONE);
        ReadableMap info = (ReadableMap) invoke("getDeviceInfo", 1);
        assertEquals("Android", info.getString("deviceOS"));
        assertEquals(Build.VERSION.RELEASE, info.getString("deviceOSVersion"));
        assertEquals(Build.MODEL, info.getString("deviceModel"));
        assertEquals("352099001761481", info.getString("deviceId"));
        assertTrue(info.getMap("screenSize").getInt("width") > 0 && info.getDouble("density") > 0);
        assertEquals("1.0", info.getString("version"));
        assertEquals(activity.getFilesDir().getAbsolutePath(), invoke("getWritablePath", "result"));
        assertTrue(invoke("getSharedPath", "result").endsWith("/App"));
        // getUser is expected to resolve with a map whose "error" text names the method.
        assertTrue(invoke("getUser", "error").contains("getUser"));

        // Device ids: the IMEI or else the SIM serial, else a UUID from ANDROID_ID; letters and digits only.
        phone.setDeviceId("000000000000000");
        phone.setSimSerialNumber("8986-0012-3456");
        // An all-zero IMEI counts as none, so the SIM serial is used: "8986-0012-3456" minus
        // hyphens gives "898600123456".
        assertEquals("898600123456", invoke("getDeviceInfo", "deviceId"));
        phone.setSimSerialNumber(null);
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        // With no SIM serial either, the id is the name-based UUID of the ANDROID_ID bytes with
        // its hyphens dropped, giving 32 hex digits.
        assertEquals(UUID.nameUUIDFromBytes("a1b2c3".getBytes()).toString().replace("-", ""),
                invoke("getDeviceInfo", "deviceId"));

        // Bugly started once, with the first device id (every test starts it with the IMEI).
        assertEquals("RELEASE", CrashReport.getAppChannel());
        assertEquals("352099001761481", CrashReport.getDeviceID(activity));
        // The framework version reaches Bugly as the app version after start.
        utils.setFrameworkVersion("2.3.4");
        assertEquals("2.3.4", CrashReport.getAppVer());
    }

    @Test
    public void requestThatIsNotJsonRejects() {
        shadowOf(activity.getApplication()).grantPermissions(PHONE);
        // JSON has no NaN, so the request cannot be written as JSON and the module rejects with
        // "json error".
        assertEquals("json error", invoke("getDeviceInfo", Double.NaN));
    }
}
