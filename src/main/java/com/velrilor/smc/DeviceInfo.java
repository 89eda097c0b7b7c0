/*
 * Builds a device identifier and a JSON description of the device, reading the Android context
 * from the static Context.reactContext. getDeviceId prefers telephony identifiers, falls back to a
 * name-based UUID from ANDROID_ID or Build.SERIAL, and uses a random UUID as the last resort.
 * getDeviceInfo adds OS, model, screen size, density and app version to that ID. Writable and
 * shared directory paths are computed lazily and cached in static fields.
 */
package com.velrilor.smc;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {
    public static String getDeviceId(android.content.Context ctx) {
        // Concatenation means deviceId is never null; a null result appears as "null".
        String deviceId = "" + getIMEI();

        // Empty, "null" or all-zero values such as "000000000000000" are rejected.
        if(deviceId.length() == 0
                || "null".equalsIgnoreCase(deviceId)
                || deviceId.replaceAll("0", "").length() == 0)
        {
            String android_id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);

            try {
                UUID deviceUuid;
                // Use the Android ID unless it's the known broken value, in which case fall back
                // on the serial number, or on a random UUID if that's not available

                if (!"9774d56d682e549c".equals(android_id))
                {
                    // nameUUIDFromBytes is a deterministic MD5-based UUID, so the same ANDROID_ID
                    // always yields the same ID.
                    deviceUuid = UUID.nameUUIDFromBytes(android_id.getBytes("utf8"));
                }
                else
                {
                    String devId = Build.SERIAL;
                    deviceUuid = devId != null ? UUID.nameUUIDFromBytes(devId.getBytes("utf8")) : UUID.randomUUID();
                }

                deviceId = deviceUuid.toString();
            } catch (UnsupportedEncodingException e) {
                deviceId = UUID.randomUUID().toString();
            }
        }

        // Catches an all-zero result that survived the fallback; a random UUID here differs on
        // every call.
        if((deviceId.replaceAll("0","").length() == 0)
                ||(deviceId.replaceAll("0","").trim().length() == 0))
        {
            deviceId = UUID.randomUUID().toString();
        }

        // Keeps only letters and digits, so a UUID loses its hyphens and becomes 32 hex
        // characters.
        deviceId = deviceId.replaceAll("[^a-zA-Z0-9]", "");

        return deviceId;
    }

    private static String getIMEI()
    {
        String imei="";
        try {
            TelephonyManager tm = (TelephonyManager) Context.reactContext.getSystemService(android.content.Context.TELEPHONY_SERVICE);
            // Falls back to the SIM serial when the device ID is null, empty or all zeros; any
            // exception, such as a missing permission, yields "".
            imei = "" + tm.getDeviceId();
            if ("null".equals(imei) || imei.length() == 0 || imei.replaceAll("0", "").length() == 0) {
                imei = "" + tm.getSimSerialNumber();
            }
        }catch (Exception ex)
        {
            imei = "";
        }

        return imei;
    }

    private static String getVersionInfo()
    {
        String versionName = new String();
        PackageManager manager = Context.reactContext.getPackageManager();
        PackageInfo packInfo = null;
        String packageName = Context.reactContext.getPackageName();
        try {
            // If the package is not found, the stack trace is printed and an empty version string
            // is returned.
            packInfo = manager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if(packInfo != null){
            versionName = packInfo.versionName;
        }
        return versionName;
    }

    private static String getDeviceInfo()
    {
        JSONObject jsonObj;
        String UUID = getDeviceId(Context.reactContext);
        if (UUID.isEmpty())
        {
            UUID = "UNKNOWN";
        }

        jsonObj = new JSONObject();
        // A JSONException stops filling the object, and the partly built JSON is still returned.
        try
        {
            jsonObj.put("deviceOS", "Android");
            jsonObj.put("deviceOSVersion", Build.VERSION.RELEASE);
            jsonObj.put("deviceModel", Build.MODEL);
            jsonObj.put("deviceId", UUID);

            WindowManager wm = (WindowManager) Context.reactContext.getSystemService(android.content.Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);

            float density = metrics.density;
            Point size = new Point();
            // Width and height are in pixels for the default display.
            wm.getDefaultDisplay().getSize(size);

            JSONObject jsonSize = new JSONObject();
            jsonSize.put("width", size.x);
            jsonSize.put("height", size.y);
            jsonObj.put("screenSize", jsonSize);
            jsonObj.put("density", density);
            jsonObj.put("version", getVersionInfo());
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        return jsonObj.toString();
    }

    static String writeableFilepath;
    private static String getWritablePath() {
        // Cached after the first non-empty value; this is the app's internal files directory.
        if ((writeableFilepath == null) || writeableFilepath.isEmpty())
        {
            writeableFilepath = Context.reactContext.getFilesDir().getAbsolutePath();
        }

        return writeableFilepath;
    }

    static String velrilorPath;
    private static String getSharedPath()  {
        if ((velrilorPath == null) || velrilorPath.isEmpty())
        {
            int stringId = 0;
            try
            {
                // The app's label string becomes the name of a public external-storage folder; any
                // failure leaves the path null, so the next call tries again.
                stringId = Context.reactContext.getPackageManager().getPackageInfo(Context.reactContext.getPackageName(), 0).applicationInfo.labelRes;
                velrilorPath = Environment.getExternalStoragePublicDirectory(Context.reactContext.getResources().getString(stringId)).toString();
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        return velrilorPath;
    }
}
