package com.reactlibrary.sm_weixin;

import android.content.Intent;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Receives the WeChat app's login and payment results, which WXEntryActivity and WXPayEntryActivity
 * hand to handleIntent, and sends each to JS as one "WeChat_Resp" event.
 */
public class RNSmWeixinModule extends ReactContextBaseJavaModule implements IWXAPIEventHandler {
    /** The WeChat Open Platform app id (placeholder). */
    public static final String APP_ID = "wx0000000000000000";
    /**
     * The name JS listens for on the device event emitter; every response type arrives under it.
     */
    public static final String EVENT_RESP = "WeChat_Resp";

    /** The instance the package created; null until then, and handleIntent then does nothing. */
    private static RNSmWeixinModule instance;

    public RNSmWeixinModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // The latest module built wins, so handleIntent always reports through the newest React
        // context.
        instance = this;
    }

    @Override
    public String getName() {
        return "RNSmWeixin";
    }

    /**
     * Passes the intent to the WeChat SDK, which calls onResp only when it carries a response from
     * the WeChat app.
     */
    public static void handleIntent(Intent intent) {
        if (instance != null) {
            // A new API object is made per call; the SDK calls back into instance's onReq or
            // onResp.
            WXAPIFactory.createWXAPI(instance.getReactApplicationContext(), APP_ID).handleIntent(intent, instance);
        }
    }

    /**
     * Requests from WeChat are ignored; only responses reach JS.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        WritableMap map = Arguments.createMap();
        map.putInt("errCode", resp.errCode);
        map.putString("errStr", resp.errStr);
        map.putInt("type", resp.getType());
        // Only login responses carry code and state; payment and other responses send errCode,
        // errStr and type alone.
        if (resp instanceof SendAuth.Resp) {
            map.putString("code", ((SendAuth.Resp) resp).code);
            map.putString("state", ((SendAuth.Resp) resp).state);
        }
        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(EVENT_RESP, map);
    }
}
