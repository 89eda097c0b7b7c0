/*
 * Sets up the app process by supplying one React Native host and loading the native-library loader
 * when the application starts. The host names the JS entry module and the full list of native
 * packages to register. It is created once with the application and handed to React Native through
 * getReactNativeHost.
 */
package com.velrilor.smoone;

import android.support.multidex.MultiDexApplication;

import cn.jpush.reactnativejpush.JPushPackage;

import com.RNFetchBlob.RNFetchBlobPackage;
import com.evollu.react.fcm.FIRMessagingPackage;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;
import com.github.yamill.orientation.OrientationPackage;
import com.lynxit.contactswrapper.ContactsWrapperPackage;
import com.masteratul.exceptionhandler.ReactNativeExceptionHandlerPackage;
import com.oblador.vectoricons.VectorIconsPackage;
import com.ocetnik.timer.BackgroundTimerPackage;
import com.pusherman.networkinfo.RNNetworkInfoPackage;
import com.reactlibrary.sm_alert.SMOSmAlertPackage;
import com.reactlibrary.sm_contact.SMOSmContactPackage;
import com.reactlibrary.sm_imagebarcode.SMOSmImagebarcodePackage;
import com.reactlibrary.sm_imagepicker.RNSmImagepickerPackage;
import com.reactlibrary.sm_mapview.RNSmMapviewPackage;
import com.reactlibrary.sm_pdf.RNSmPdfPackage;
import com.reactlibrary.sm_permission.SMOSmPermissionPackage;
import com.reactlibrary.sm_record.SMOSmRecordPackage;
import com.reactlibrary.sm_rongim.SMOSmRongimPackage;
import com.reactlibrary.sm_signature.RNSmSignaturePackage;
import com.reactlibrary.sm_weixin.RNSmWeixinPackage;
import com.reactnative.photoview.PhotoViewPackage;
import com.rt2zz.reactnativecontacts.ReactNativeContacts;
import com.velrilor.chart.ChartReactPackage;
import com.velrilor.smc.InitiationPackage;
import com.zmxv.RNSound.RNSoundPackage;
import com.zyu.ReactNativeWheelPickerPackage;

import java.util.Arrays;
import java.util.List;

import org.pgsqlite.SQLitePluginPackage;
import org.reactnative.camera.RNCameraPackage;

public class MainApplication extends MultiDexApplication implements ReactApplication {
    /**
     * Both flags are passed unchanged into the JPushPackage constructor and are only read when
     * getPackages builds the list.
     */
    private boolean SHUTDOWN_TOAST = true;
    private boolean SHUTDOWN_LOG = true;
    /*************************************************
     *   这里添加所有需要的package,相当于在java中添加三方库的引用
     *
     ************************************************/
    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            // Each package contributes its native modules and view managers to the React instance,
            // and a package absent from this list is not reachable from JavaScript.
            // MainReactPackage provides the core built-in modules. A new fixed-size list and new
            // package objects are built every time this is called.
            return Arrays.<ReactPackage>asList(
                    new MainReactPackage(),
                    new RNSmPdfPackage(),
                    new SMOSmRongimPackage(),
                    new RNSmSignaturePackage(),
                    new RNSmWeixinPackage(),
                    new RNSmMapviewPackage(),
                    new BackgroundTimerPackage(),
                    new RNNetworkInfoPackage(),
                    new RNCameraPackage(),
                    new SQLitePluginPackage(),
                    new SMOSmRecordPackage(),
                    new ReactNativeExceptionHandlerPackage(),
                    new RNSoundPackage(),
                    new SMOSmContactPackage(),
                    new ReactNativeContacts(),
                    new SMOSmImagebarcodePackage(),
                    new PhotoViewPackage(),
                    new SMOSmAlertPackage(),
                    new SMOSmPermissionPackage(),
                    new RNSmImagepickerPackage(),
                    new RNFetchBlobPackage(),
                    new FIRMessagingPackage(),
                    new JPushPackage(SHUTDOWN_TOAST, SHUTDOWN_LOG),
                    new OrientationPackage(),
                    new ContactsWrapperPackage(),
                    new InitiationPackage(),
                    new ReactNativeWheelPickerPackage(),
                    new VectorIconsPackage(),
                    new ChartReactPackage()
            );
        }

        @Override
        protected String getJSMainModuleName() {
            // This is the entry module name used when the bundle is served by a development
            // server.
            return "index";
        }

        @Override
        public boolean getUseDeveloperSupport() {
            // With developer support off, the host loads the JS bundle packed into the app instead
            // of contacting a development server, and the dev menu is unavailable.
            return false;
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        // Always returns the same host, so every caller shares one React instance manager.
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This must run before any React Native native library is loaded; false means native
        // libraries are not loaded through exopackage.
        SoLoader.init(this, /* native exopackage */ false);
    }
}
