/*
 * Exposes device, file, clipboard, network and location utilities to React Native JavaScript, and
 * each result goes back through a JS Callback, usually as a WritableMap with a "success" flag. Two
 * callback fields hold shared state. mCallBack serves getFileList and getGpsLocation and is
 * cleared after it fires. mPickerCallBack is set by gotoSdFiles and fired later from
 * onActivityResult. The constructor registers the module for activity results so picker and
 * install-permission results come back here, and openFile saves mFilePath before leaving for the
 * settings screen so installApk can reopen the same file.
 */
package com.velrilor.smc;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.leon.lfilepickerlibrary.LFilePicker;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ApiModule extends ReactContextBaseJavaModule implements ActivityEventListener {

    /**
     * Static, so each new ApiModule replaces the context seen by every instance;
     * getWIFILocalIpAdress and statusbarheight read it.
     */
    private static ReactApplicationContext reactContext;

    /**
     * Field initializers run before the constructor body, so mAMapLocationListener is already set
     * when it is bound below; the client is configured once for a single high-accuracy fix per
     * startLocation call.
     */
    public ApiModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
        // Without this registration onActivityResult never fires, so picker results and the
        // unknown-sources return would be lost.
        this.reactContext.addActivityEventListener(this);

        // 初始化AMapLocationClient，并绑定监听
        mLocationClient = new AMapLocationClient(reactContext);
        mLocationClient.setLocationListener(mAMapLocationListener);

        // 初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        // 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置是否单次定位
        mLocationOption.setOnceLocation(true);
        // 设置是否等待设备wifi刷新，如果设置为true,会自动变为单次定位
        mLocationOption.setOnceLocationLatest(true);
        // 给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
    }

    @Override
    public String getName() {
        // JavaScript reaches this module under this exact name.
        return "ApiModule";
    }

    /**
     * Pending callback shared by getFileList and getGpsLocation; a second call overwrites one
     * still waiting, and it is nulled after firing so it fires once.
     */
    private Callback mCallBack;
    private Callback mPickerCallBack; //文件选择器自己的回调，不被其它调用覆盖

    /**
     * Request codes 320, 321 and, further down, 322 are distinct so onActivityResult can route
     * each result.
     */
    private static final int SDCORD_FILE = 320;
    private static final int REQUESTCODE_FROM_ACTIVITY = SDCORD_FILE+1;
    private static final String TAG = "ApiModule";

    @ReactMethod
    public void checkMemory(final Callback callback) {
        Runtime rt = Runtime.getRuntime();
        WritableMap resultData = Arguments.createMap();

        // Heap limit in whole megabytes, truncated; e.g. a 268435456-byte limit gives 256.
        int maxMemory = (int) (rt.maxMemory() / (1024 * 1024));
        // Below KitKat any limit under 256 is forced to 128, so a 200 MB heap there counts as low.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            if (maxMemory < 256) {
                maxMemory = 128;
            }
        }
        // Threshold 192 MB: 256 reports lowMemory false, 128 reports true.
        if (maxMemory < 192) {
            resultData.putBoolean("lowMemory", true);
        } else {
            resultData.putBoolean("lowMemory", false);
        }
        callback.invoke(resultData);
    }

    @ReactMethod
    public void gotoBluetooth() {
        // Opens the system Bluetooth settings screen; nothing is reported back to JavaScript.
        Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
        getCurrentActivity().startActivity(intent);
    }

    @ReactMethod
    public void isOpenBlueTooth(Callback callback) {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        WritableMap map = Arguments.createMap();
        // A null adapter, meaning the device has no Bluetooth, reports enable false exactly like a
        // disabled adapter.
        if (mBluetoothAdapter!= null && mBluetoothAdapter.isEnabled()) {
            map.putBoolean("enable", true);
            callback.invoke(map);
        } else {
            map.putBoolean("enable", false);
            callback.invoke(map);
        }
    }

    @ReactMethod
    public void clearCache() {
        // Empties both Fresco disk caches; these calls do not touch in-memory bitmap caches.
        ImagePipelineFactory.getInstance().getMainFileCache().clearAll();
        ImagePipelineFactory.getInstance().getSmallImageFileCache().clearAll();
    }

    @ReactMethod
    public void gotoSdFiles(String filePath, Callback callback)
    {
        // Stored before the activity check, so if there is no activity this callback is kept but
        // never invoked.
        this.mPickerCallBack = callback;
        Activity activity = getCurrentActivity();
        if(activity == null){
            return;
        }

        // With a null or empty path withStartPath is omitted and the picker opens at its default
        // location; both branches allow multiple selection and use the same request code.
        if (filePath != null && filePath.length() > 0) {
            new LFilePicker()
                    .withActivity(activity)
                    .withRequestCode(REQUESTCODE_FROM_ACTIVITY)
                    .withStartPath(filePath)//指定初始显示路径
                    .withTitle("文件选择")//配置title
                    .withMutilyMode(true)
                    .withNotFoundBooks("至少选择一个文件")//自定义没有找到文件时的提示文案
                    .start();
        } else {
            new LFilePicker()
                    .withActivity(activity)
                    .withRequestCode(REQUESTCODE_FROM_ACTIVITY)
                    .withTitle("文件选择")//配置title
                    .withMutilyMode(true)
                    .withNotFoundBooks("至少选择一个文件")//自定义没有找到文件时的提示文案
                    .start();
        }
    }


    @ReactMethod
    public void takeScreenShot(final Callback callback)
    {
        final Activity activity = getCurrentActivity();
        if(activity == null){
            return;
        }

        // The decor view's drawing cache is built on the UI thread, and the callback is also
        // invoked from there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 获取windows中最顶层的view
                View view = activity.getWindow().getDecorView();
                view.setDrawingCacheEnabled(true);
                view.buildDrawingCache();

                // 获取状态栏高度
                Bitmap b1 = view.getDrawingCache();
                Rect frame = new Rect();
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                // The top of the visible display frame is taken as the status bar height.
                int statusBarHeight = frame.top;
                System.out.println(statusBarHeight);

                // 获取屏幕长和高
                int width = activity.getWindowManager().getDefaultDisplay().getWidth();
                int height = activity.getWindowManager().getDefaultDisplay().getHeight();
                // 去掉状态栏
                Bitmap b = Bitmap.createBitmap(b1, 0, statusBarHeight, width, height - statusBarHeight);
                // The cache is released once the cropped copy exists.
                view.destroyDrawingCache();

                // 保存图片到sd卡
                File folder = new File(activity.getExternalCacheDir() + "/UploadImage/");
                if (!folder.exists()) {
                    // mkdir creates only this last folder, so the external cache directory itself
                    // must already exist.
                    folder.mkdir();
                }


                // Fixed name, so each screenshot overwrites the previous one.
                String screenFileName = activity.getExternalCacheDir() + "/UploadImage/shotpicture.png";
                FileUtils.saveBitmapToSD(b, screenFileName, 80);

                WritableMap map = Arguments.createMap();
                // Success is judged only by whether the file exists after saving.
                if (new File(screenFileName).exists()) {
                    map.putBoolean("success", true);
                    map.putString("path", "file://" + screenFileName);
                } else {
                    map.putString("path", "");
                    map.putBoolean("success", false);
                    map.putString("error", "save image faild");
                }
                callback.invoke(map);
            }
        });
    }

    @ReactMethod
    public void removeFile(String filePath, Callback callback) {
        // Deletion uses java.io.File, so a directory is removed only when it is empty.
        File file = new File(filePath);

        boolean success = true;
        String error = "";
        // A missing file reports "file not exist" and a failed delete reports "error to remove
        // file"; on success error is an empty string.
        if(file.exists()) {
            if(!file.delete()) {
                success = false;
                error = "error to remove file";
            }
        }
        else {
            success = false;
            error = "file not exist";
        }
        WritableMap map = Arguments.createMap();
        map.putBoolean("success", success);
        map.putString("error", error);
        callback.invoke(map);
    }

    @ReactMethod
    public void  getFileList(String dirPath, Callback callback) {
        // Stored first because callBackWithError reports through mCallBack rather than the
        // callback parameter.
        this.mCallBack = callback;
        File dir = new File(dirPath);
        if (!dir.exists()) {
            callBackWithError("filePath not exist");
            return;
        }
        // listFiles returns null when the path is not a directory or cannot be read, and both
        // cases are reported as a permission error.
        File[] files = dir.listFiles();
        if (files == null) {
            callBackWithError("not have permission");
            return;
        }
        WritableArray list = new WritableNativeArray();

        for (File file : files) {
            // Only regular files directly inside the folder are listed; subfolders are skipped,
            // not searched.
            if (file.isFile()) {
                String path = file.getAbsolutePath();
                String name = file.getName();

                WritableMap dataMap = new WritableNativeMap();
                dataMap.putString("id", name);
                dataMap.putString("path", path);
                // lastModified is milliseconds since the epoch, or 0 when unknown, which formats
                // as the epoch in the device time zone.
                Long dates = file.lastModified();
                Date date = new Date(dates);
                SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String data = format.format(date);
                dataMap.putString("date", data);
                list.pushMap(dataMap);
            }
        }

        WritableMap resultMap = Arguments.createMap();
        resultMap.putArray("data", list);
        resultMap.putBoolean("success", true);
        callback.invoke(resultMap);
        // Cleared so a later error path cannot invoke the same callback again.
        this.mCallBack = null;
    }

    @ReactMethod
    public void getWifiIp(Callback callback) {
        WritableMap map = Arguments.createMap();
        map.putString("ip", getWIFILocalIpAdress());
        callback.invoke(map);
    }

    /**
     * Returns the literal string "null" when there is no Wi-Fi service, and switches Wi-Fi on if
     * it is off before reading the address.
     */
    public String getWIFILocalIpAdress() {
        android.content.Context ctx = reactContext.getApplicationContext();
        WifiManager wifiManager = (WifiManager) ctx.getSystemService(android.content.Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return "null";
        }

        //检查其有没有打开wifi
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        int ipAddress = wifiManager.getConnectionInfo().getIpAddress();

        //得到IPV4地址
        return ApiModule.formatIpAddress(ipAddress);
    }
    /**
     * 将得到的int类型的IP转换为String类型
     */
    private static String formatIpAddress(int ip) {
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "."
                + (ip >> 24 & 0xFF);
    }


    private void callBackWithError(String error) {
        // No pending callback means there is nobody to report to.
        if(mCallBack == null) {
            return;
        }
        WritableMap map = Arguments.createMap();
        map.putBoolean("success", false);
        map.putString("error", error);
        mCallBack.invoke(map);
        mCallBack = null;
    }

    /**
     * Holds the APK path during the round trip to the unknown-sources settings screen so
     * installApk can retry it.
     */
    private String mFilePath = "";
    @ReactMethod
    public void openFile(String filePath, String contentType) {
        final Activity activity = getCurrentActivity();
        if(activity == null){
            return;
        }

        Intent intent = null;
        // A concrete type, other than octet-stream or APK, opens through a generic ACTION_VIEW;
        // otherwise the type is derived from the extension.
        if(contentType != null && contentType.length() != 0
                && !contentType.equals("application/octet-stream")
                && !contentType.equals("application/vnd.android.package-archive")) {
            //获取一个用于打开文件的intent
            intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            File pdfFile = new File(filePath);
            Uri uri;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                // From Android N a content URI is needed, and the authority packageName +
                // ".FileProvider" must match the provider declared in the manifest.
                uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".FileProvider", pdfFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//授予临时读取权限
            } else {
                uri = Uri.fromFile(pdfFile);
            }
            intent.setDataAndType(uri, contentType);

        } else {
            int fileType = getFileType(filePath);
            // apk需要先获得安装未知来源应用的权限
            if (fileType == 26 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                boolean hasInstallPermission = activity.getPackageManager().canRequestPackageInstalls();
                if(!hasInstallPermission)
                {
                    mFilePath = filePath;
                    Intent installintent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                    activity.startActivityForResult(installintent, REQUEST_CODE_UNKNOWN_APP);
                    return;
                }
            }

            intent = APIFileUtils.getIntentByFileType(activity, fileType, filePath);
         }

        //判断是否有可以接收intent的Activity
        try{
            // A failed start, for example when no app handles the intent, shows a toast instead of
            // reporting to JavaScript.
            activity.startActivity(intent);
        }
        catch(Exception e)
        {
            Toast.makeText(activity, "找不到打开此文件的应用！", Toast.LENGTH_SHORT).show();
        }
    }

    @ReactMethod
    public void shareFile(String filePath, String contentType) {
        final Activity activity = getCurrentActivity();
        if(activity == null){
            return;
        }

        // Missing or octet-stream types are replaced by one derived from the extension; unlike
        // openFile, an APK type is kept as given.
        if(contentType == null || contentType.length() == 0 || contentType.equals("application/octet-stream")) {
            contentType = APIFileUtils.getFileType(getFileType(filePath));
        }
        Intent shareIntent  = new Intent();

        //获取一个用于分享文件的intent
        shareIntent.setAction(Intent.ACTION_SEND);


        File file = new File(filePath);
        Uri uri;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".FileProvider", file);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//授予临时读取权限
        } else {
            uri = Uri.fromFile(file);
        }
        // The file goes as EXTRA_STREAM on ACTION_SEND; the read grant lets the receiving app open
        // the content URI.
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType(contentType);

        //判断是否有可以接收intent的Activity
        try{
            activity.startActivity(shareIntent);
        }
        catch(Exception e)
        {
            Toast.makeText(activity, "找不到分享此文件的应用！", Toast.LENGTH_SHORT).show();
        }
    }

    private static final int REQUEST_CODE_UNKNOWN_APP = REQUESTCODE_FROM_ACTIVITY + 1;
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUESTCODE_FROM_ACTIVITY:
                    // The picker returns its selections under "paths".
                    List<String> list = data.getStringArrayListExtra("paths");
                    String files = "";
                    if (list.size() != 0) {
                        for (String path : list) {
                            files = files + path + ",*";
                        }
                    }
                    WritableMap map = Arguments.createMap();
                    if (list.size() == 0) {
                        map.putBoolean("success", false);
                        map.putString("paths", "");
                        map.putString("error", "get path faild");
                    } else {
                        map.putString("paths", files);
                        map.putBoolean("success", true);
                        map.putInt("number", list.size());
                    }

                    mPickerCallBack.invoke(map);
                    break;
                // The install-permission screen is handled the same for any result code, since
                // installApk checks the permission again itself.
                case REQUEST_CODE_UNKNOWN_APP:
                    installApk(activity);
                    break;
            }
        }
        else
        {
            switch (requestCode) {
                case REQUESTCODE_FROM_ACTIVITY:
                    // A picker result other than RESULT_OK is reported to JavaScript as "Cancel".
                    WritableMap cancelmap = Arguments.createMap();
                    cancelmap.putBoolean("success", false);
                    cancelmap.putString("paths", "");
                    cancelmap.putString("error", "Cancel");
                    mPickerCallBack.invoke(cancelmap);
                    break;
                case REQUEST_CODE_UNKNOWN_APP:
                    installApk(activity);
                    break;
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    private void installApk(Activity activity) {
        // On O and above a granted permission reopens the saved path with a null type, so openFile
        // takes the extension branch and passes the permission check.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean hasInstallPermission = activity.getPackageManager().canRequestPackageInstalls();
            if (hasInstallPermission) {
                openFile(mFilePath, null);
            } else {
                Toast.makeText(activity, "未设置允许应用安装apk", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Classifies by the text from the last dot, case-insensitive: "Report.PDF" gives 24 and
     * "Setup.apk" gives 26; photo gives 14, video 2, music 13, anything else 1.
     */
    public static int getFileType(String s) {
        int fileType = 1;
        if(s.contains(".")) {
            // The dot may sit in a folder name: "/a.b/file" yields "/file", which matches nothing
            // and stays 1.
            String end = s.substring(s.lastIndexOf(".")); //可以打开的文档格式
            if(end.equalsIgnoreCase(".doc") || end.equalsIgnoreCase(".docx")) {
                fileType = 21;
            }
            else if(end.equalsIgnoreCase(".xls") || end.equalsIgnoreCase(".xlsx")) {
                fileType = 22;
            }
            else if(end.equalsIgnoreCase(".ppt")|| end.equalsIgnoreCase(".pptx")) {
                fileType = 23;
            }else if(end.equalsIgnoreCase(".pdf")) {
                fileType = 24;
            } else if(end.equalsIgnoreCase(".txt")) {
                fileType = 25;
            } else if(end.equalsIgnoreCase(".apk")) {
                fileType = 26;
            } else {
                // Photo and video matches return at once, while a music match sets 13 and the loop
                // continues to its end.
                for (String type : APIFileUtils.MIME_TYPE_PHOTO) {
                    if(type.equalsIgnoreCase(end)) {
                        fileType = 14;
                        return fileType;
                    }
                }

                for (String type : APIFileUtils.MIME_TYPE_VIDEO_ALL) {
                    if(type.equalsIgnoreCase(end)) {
                        fileType = 2;
                        return fileType;
                    }
                }

                for (String type : APIFileUtils.MIME_TYPE_MUSIC) {
                    if(type.equalsIgnoreCase(end)) {
                        fileType = 13;
                    }
                }

            }
         }
        return fileType;
    }

    @ReactMethod
    public void setclipboard(String text, final Callback callback) {
        WritableMap map = Arguments.createMap();

        // Null when there is no current activity.
        ClipboardManager cmb = getClipManger();
        ClipData clip = ClipData.newPlainText("Label", text);

        //4.将ClipData内容放到系统剪贴板里。
        if (cmb != null) {
            cmb.setPrimaryClip(clip);
        }

        // Success only reflects whether a clipboard manager was available.
        if (cmb != null) {
            map.putBoolean("success", true);
            callback.invoke(map);
        }else {
            map.putBoolean("success", false);
            callback.invoke(map);
        }
    }

    @ReactMethod
    public void getclipboard(final Callback callback) {
        WritableMap map = Arguments.createMap();
        ClipboardManager cmb = getClipManger();
        // success stays true even with no clipboard or an empty one; both report an empty paste.
        ClipData clipData = cmb != null ? cmb.getPrimaryClip() : null;
        boolean success = true;
        String ePaste;
        if (cmb!= null && clipData !=null) {
            // A clip that is not text, such as a URI, pastes as empty.
            CharSequence text = clipData.getItemAt(0).getText();
            ePaste = text != null ? text.toString() : "";
            map.putString("paste", ePaste);
        }else
        {
            ePaste = "";
            map.putString("paste", ePaste);
        }
        map.putBoolean("success", success);
        callback.invoke(map);
    }

    @ReactMethod
    public void statusbarheight(final Callback callback) {
        WritableMap map = Arguments.createMap();
        int height = 0;
        // Looks up the framework's status_bar_height dimension; if it is not found the height
        // stays 0.
        int resourceId = reactContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if(resourceId > 0) {
            // The value is in physical pixels, not density-independent units.
            height = reactContext.getResources().getDimensionPixelSize(resourceId);
        }
        Log.d("ReactNativeJS", "高度："+ height);
        map.putInt("height", height);
        callback.invoke(map);
    }

    public ClipboardManager getClipManger()
    {
        // With no current activity there is no clipboard, and callers treat null as failure.
        final Activity activity = getCurrentActivity();
        if(activity == null){
            return null;
        }

        //获取剪切板管理器
        return (ClipboardManager) activity.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
    }

    @ReactMethod
    public void pingIpConnect(String url, final Callback callback) {
        try {
            // The argument array bypasses shell parsing, so the whole url is one argument; -c 5
            // sends five packets and -t 6 is passed as the time-to-live.
            Process p = Runtime.getRuntime().exec(new String[]{
                    "/system/bin/ping", "-c", "5", "-t", "6", String.valueOf(url).trim()}); //ping5次
            BufferedReader buf = new BufferedReader(new
                    InputStreamReader(p.getInputStream()));//逐行读取
            String str = "";
            String msg = "";
            // Output is collected line by line, and the calling thread blocks until ping closes
            // its output.
            while ((str = buf.readLine()) != null) {
                msg += str + "\n";
                // An interrupt kills the process, and the text gathered so far is still returned.
                if (Thread.currentThread().isInterrupted()) {
                    p.destroy();
                    break;
                }
            }
            p.waitFor();
            // Closes the process's streams, the unread error stream too.
            p.destroy();
            WritableMap map = Arguments.createMap();
            map.putString("msg", msg);
            // success means only that ping ran; an unreachable host still returns true, with the
            // outcome left in msg.
            map.putBoolean("success", true);
            callback.invoke(map);
        } catch (InterruptedException e) {
            e.printStackTrace();
            if (callback != null) {
                WritableMap errorMap = Arguments.createMap();
                errorMap.putString("msg", e.getMessage());
                errorMap.putBoolean("success", false);
                callback.invoke(errorMap);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (callback != null) {
                WritableMap errorMap = Arguments.createMap();
                errorMap.putString("msg", e.getMessage());
                errorMap.putBoolean("success", false);
                callback.invoke(errorMap);
            }
        }
    }

    /**
     * Created and configured in the constructor; public and mutable.
     */
    public AMapLocationClient mLocationClient = null;

    public AMapLocationClientOption mLocationOption = null;
    @ReactMethod
    public void getGpsLocation(final Callback callback) {
        // Shares mCallBack with getFileList, so a file listing started before the fix arrives
        // replaces this callback.
        mCallBack = callback;
        mLocationClient.startLocation();
    }

    /**
     * Error code 0 is treated as success; any other code returns 0.0 coordinates plus errInfo, and
     * a null location leaves the callback pending.
     */
    AMapLocationListener mAMapLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (location != null) {
                if (location.getErrorCode() == 0) {
                    if (mCallBack != null) {
                        WritableMap map = Arguments.createMap();
                        map.putDouble("latitude", location.getLatitude());
                        map.putDouble("longitude", location.getLongitude());
                        map.putString("location", location.getAddress());
                        mCallBack.invoke(map);
                        // Cleared so a later location event cannot invoke the same JS callback
                        // twice.
                        mCallBack = null;
                    }
                } else {
                    //定位失败
                    Log.e("ReactNativeJS","location Error, ErrCode:"
                            + location.getErrorCode() + ", errInfo:"
                            + location.getErrorInfo());
                    if (mCallBack != null) {
                        WritableMap map = Arguments.createMap();
                        map.putDouble("latitude", 0.0);
                        map.putDouble("longitude", 0.0);
                        map.putString("location", "");
                        map.putString("errInfo", location.getErrorInfo());
                        mCallBack.invoke(map);
                        mCallBack = null;
                    }
                }
            }
        }
    };

    @ReactMethod
    public void exitApp() {
        // Ends the whole process immediately without finishing activities or running lifecycle
        // callbacks.
        System.exit(0);
    }
}
