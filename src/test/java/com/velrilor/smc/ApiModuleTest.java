/*
 * Tests ApiModule's JS-callable methods through the module instance in MainActivity's live React
 * context. Each answer comes back through cb, which stores the callback's first map in got, so
 * every check reads the newest answer. Started intents are read from the shadow activity's queue.
 * The file picker flow runs the real LFilePickerActivity on the requested intent and then passes
 * its result back to the host. file() creates files under the activity's files folder, and uri()
 * builds the content URI that FileProvider gives for the app's authority.
 */
package com.velrilor.smc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.view.ViewGroup;
import android.widget.ListView;

import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.cache.disk.FileCache;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.leon.lfilepickerlibrary.ui.LFilePickerActivity;
import com.velrilor.smoone.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ApiModuleTest {
    private MainActivity activity;
    private ApiModule api;
    private ReadableMap got;
    /**
     * Overwrites got on every call, so a check must follow the call whose answer it wants.
     */
    private final Callback cb = args -> got = (ReadableMap) args[0];

    @Before
    public void setUp() throws Exception {
        // FileProvider caches its roots statically; each test has new folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The field is private, so reflection opens it; it is cleared before the activity is built
        // so that no root cached by an earlier test remains.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        api = activity.getReactInstanceManager().getCurrentReactContext().getNativeModule(ApiModule.class);
    }

    /**
     * Creates the parent folders and an empty file; a name may hold a subfolder such as
     * "pick/a.txt".
     */
    private File file(String name) throws Exception {
        File f = new File(activity.getFilesDir(), name);
        f.getParentFile().mkdirs();
        f.createNewFile();
        return f;
    }

    private Intent started() {
        // Pops the next started intent, so each call consumes one, and it gives null when none was
        // started.
        return shadowOf(activity).getNextStartedActivity();
    }

    private String uri(File f) {
        // The authority must match the provider the module uses, so the URI expected here is the
        // same one the module puts into its intents.
        return FileProvider.getUriForFile(activity, "com.velrilor.smoone.FileProvider", f).toString();
    }

    @Test
    public void checkMemoryAnswersLowMemory() {
        api.checkMemory(cb);
        assertFalse(got.getBoolean("lowMemory"));
    }

    @Test
    public void gotoBluetoothOpensSettings() {
        api.gotoBluetooth();
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, started().getAction());
    }

    @Test
    public void isOpenBlueToothFollowsAdapter() {
        // The shadow adapter is toggled both ways so that the answer must follow the adapter's
        // current state.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        api.isOpenBlueTooth(cb);
        assertTrue(got.getBoolean("enable"));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        api.isOpenBlueTooth(cb);
        assertFalse(got.getBoolean("enable"));
    }

    @Test
    public void clearCacheEmptiesBothDiskCaches() throws Exception {
        ImagePipelineFactory f = ImagePipelineFactory.getInstance();
        FileCache[] caches = {f.getMainFileCache(), f.getSmallImageFileCache()};
        // The same key goes into the main and the small image disk caches, and each cache must
        // hold it before clearCache runs.
        SimpleCacheKey key = new SimpleCacheKey("k");
        for (FileCache c : caches) {
            c.insert(key, os -> os.write(1));
            assertTrue(c.hasKey(key));
        }
        api.clearCache();
        for (FileCache c : caches) {
            assertFalse(c.hasKey(key));
        }
    }

    /**
     * The for-result intent of the last request, which answer and receiveResult need to match the
     * result to its request.
     */
    private Intent asked;

    private Activity picker(String path) {
        api.gotoSdFiles(path, cb);
        asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(LFilePickerActivity.class.getName(), asked.getComponent().getClassName());
        // Built with the very intent the module sent, so the picker reads the same extras, such as
        // the start folder and choice mode.
        return Robolectric.buildActivity(LFilePickerActivity.class, asked).setup().get();
    }

    private void answer(Activity picker) {
        // Hands the picker's result code and data back to the host, as the framework does when a
        // for-result activity finishes.
        shadowOf(activity).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static ViewGroup content(Activity a) {
        // The root of the layout the activity set; the list is its child 0 and the confirm button
        // its child 1.
        return (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void gotoSdFilesPicksSeveralAndAnswersThroughHost() throws Exception {
        File a = file("pick/a.txt"), b = file("pick/b.pdf");
        Activity p = picker(a.getParent());
        ListView list = (ListView) content(p).getChildAt(0);
        // Two files in the folder give two rows.
        assertEquals(2, list.getCount());
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 0);
        content(p).getChildAt(1).performClick();
        answer(p);
        assertTrue(got.getBoolean("success"));
        // Each path is followed by ",*", the last one included, and number counts the chosen
        // files.
        assertEquals(a.getPath() + ",*" + b.getPath() + ",*", got.getString("paths"));
        assertEquals(2, got.getInt("number"));
    }

    @Test
    public void gotoSdFilesEmptyPathStartsAtStorageRootAndHandlesEmptyAndCancel() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        root.mkdirs();
        new File(root, "root.txt").createNewFile();
        // An empty path starts at the external storage root, where root.txt is the first row.
        Activity p = picker("");
        ListView list = (ListView) content(p).getChildAt(0);
        assertEquals("root.txt", list.getItemAtPosition(0));
        assertEquals(ListView.CHOICE_MODE_MULTIPLE, list.getChoiceMode());

        // RESULT_OK with an empty paths list must still fail, with its own error text.
        Intent none = new Intent().putStringArrayListExtra("paths", new ArrayList<>());
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, none);
        assertFalse(got.getBoolean("success"));
        assertEquals("get path faild", got.getString("error"));

        // Back leaves the picker with a cancel result, which the module reports as "Cancel".
        p.onBackPressed();
        answer(p);
        assertFalse(got.getBoolean("success"));
        assertEquals("Cancel", got.getString("error"));
    }

    @Test
    public void takeScreenShotSavesWindowLessStatusBar() {
        api.takeScreenShot(cb);
        String path = activity.getExternalCacheDir() + "/UploadImage/shotpicture.png";
        assertTrue(got.getBoolean("success"));
        assertEquals("file://" + path, got.getString("path"));
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        // Only the width is checked, since leaving out the status bar changes just the height.
        assertEquals(activity.getWindowManager().getDefaultDisplay().getWidth(), o.outWidth);
    }

    @Test
    public void removeFileDeletesOrSaysMissing() throws Exception {
        File f = file("gone.txt");
        api.removeFile(f.getPath(), cb);
        assertTrue(got.getBoolean("success"));
        assertFalse(f.exists());
        // The same path a second time finds nothing and reports it as missing.
        api.removeFile(f.getPath(), cb);
        assertEquals("file not exist", got.getString("error"));
    }

    @Test
    public void getFileListListsFilesOrSaysMissing() throws Exception {
        File f = file("list/one.txt");
        // A subfolder is not listed, so only the one file counts.
        new File(f.getParentFile(), "sub").mkdir();
        api.getFileList(f.getParent(), cb);
        assertEquals(1, got.getArray("data").size());
        ReadableMap item = got.getArray("data").getMap(0);
        assertEquals("one.txt", item.getString("id"));
        assertEquals(f.getAbsolutePath(), item.getString("path"));
        // The date is the local last-modified time to the second.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(f.lastModified())), item.getString("date"));
        api.getFileList(f.getParent() + "/none", cb);
        assertEquals("filePath not exist", got.getString("error"));
    }

    @Test
    public void getWifiIpAnswersDottedAddress() throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The address is set on the shadow WifiInfo, and the module must give it back in dotted
        // form.
        shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.23"));
        shadowOf((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        api.getWifiIp(cb);
        assertEquals("192.168.1.23", got.getString("ip"));
    }

    @Test
    public void openFileByTypeOrExtension() throws Exception {
        File pdf = file("doc.pdf"), docx = file("a.docx"), jpg = file("p.JPG");
        api.openFile(pdf.getPath(), "application/pdf");
        Intent i = started();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(uri(pdf), i.getData().toString());
        assertEquals("application/pdf", i.getType());
        // With no type, the type comes from the extension: .docx is opened as application/msword.
        api.openFile(docx.getPath(), null);
        i = started();
        assertEquals(uri(docx), i.getData().toString());
        assertEquals("application/msword", i.getType());
        api.openFile(jpg.getPath(), "application/octet-stream");
        assertEquals("image/*", started().getType());
    }

    @Test
    public void openApkAsksForInstallPermissionThenInstalls() throws Exception {
        File apk = file("app.apk");
        // While installs may not be requested, opening an APK first asks for the unknown-sources
        // settings screen for a result; once allowed, the OK result starts the install intent.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false);
        api.openFile(apk.getPath(), null);
        asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, asked.getAction());
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, null);
        Intent i = started();
        assertEquals(uri(apk), i.getData().toString());
        assertEquals("application/vnd.android.package-archive", i.getType());
    }

    @Test
    public void openFileWithNoAppToasts() throws Exception {
        // Makes Robolectric fail a started activity that no app resolves, so the module must fall
        // back to its toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        api.openFile(file("doc.pdf").getPath(), "application/pdf");
        assertEquals("找不到打开此文件的应用！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareFileSendsStreamWithTypeFromExtension() throws Exception {
        File pdf = file("share.pdf");
        // With no type, .pdf gives application/pdf, and the file goes in as the EXTRA_STREAM
        // content URI.
        api.shareFile(pdf.getPath(), null);
        Intent i = started();
        assertEquals(Intent.ACTION_SEND, i.getAction());
        assertEquals(uri(pdf), i.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        assertEquals("application/pdf", i.getType());
    }

    @Test
    public void clipboardRoundTrips() {
        api.getclipboard(cb);
        // An empty clipboard reads as an empty string.
        assertEquals("", got.getString("paste"));
        api.setclipboard("hello", cb);
        assertTrue(got.getBoolean("success"));
        api.getclipboard(cb);
        assertEquals("hello", got.getString("paste"));
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newRawUri("", Uri.parse("content://a/b")));
        api.getclipboard(cb);
        assertEquals("", got.getString("paste"));
    }

    @Test
    public void statusbarheightFromFramework() {
        api.statusbarheight(cb);
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Greater than zero shows that the framework dimension was found, not just a zero default.
        assertTrue(got.getInt("height") > 0);
        assertEquals(activity.getResources().getDimensionPixelSize(id), got.getInt("height"));
    }

    @Test
    public void pingWithoutBinaryFails() {
        // The test environment has no ping binary, so the call fails and the message names the
        // binary's path.
        api.pingIpConnect("127.0.0.1", cb);
        assertFalse(got.getBoolean("success"));
        assertTrue(got.getString("msg").contains("/system/bin/ping"));
    }

    @Test
    public void getGpsLocationWithAndWithoutFix() {
        // With the permission granted but no provider enabled, no fix is found: latitude stays 0
        // and errInfo is set.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        api.getGpsLocation(cb);
        // The answer is posted to the main looper, so the looper must run before got is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0.0, got.getDouble("latitude"), 0);
        assertNotNull(got.getString("errInfo"));

        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        // An enabled GPS provider with a last known fix gives that fix, a location entry and no
        // errInfo.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        api.getGpsLocation(cb);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(31.23, got.getDouble("latitude"), 1e-9);
        assertEquals(121.47, got.getDouble("longitude"), 1e-9);
        assertTrue(got.hasKey("location"));
        assertFalse(got.hasKey("errInfo"));
    }
}
