/*
 * Robolectric tests that WeChat responses reaching the app's entry activities are passed on to JS
 * as WeChat_Resp events. fromWeChat builds the intent the WeChat app would send back. deliver
 * starts MainActivity so the module exists, then launches the given entry activity and reads the
 * emitted events as JSON from ReactNativeJS log lines. The tests cover a login response, a
 * cancelled payment, a response arriving with no module instance, and an intent that carries no
 * response.
 */
package com.reactlibrary.sm_weixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.velrilor.smoone.MainActivity;
import com.velrilor.smoone.wxapi.WXEntryActivity;
import com.velrilor.smoone.wxapi.WXPayEntryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RNSmWeixinModuleTest {
    /** Starts the app, then the entry activity with the intent; returns the WeChat_Resp events sent to JS. */
    private List<JSONObject> deliver(Class<? extends Activity> entry, Intent intent) throws Exception {
        // Setting up MainActivity starts React, so a module instance exists to send events.
        Robolectric.buildActivity(MainActivity.class).setup();
        Activity activity = Robolectric.buildActivity(entry, intent).create().get();
        // An entry activity must finish in onCreate, whatever the intent held.
        assertTrue(activity.isFinishing());
        List<JSONObject> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ReactNativeJS")) {
            if (item.msg.startsWith("emit WeChat_Resp ")) {
                // The text after the prefix is parsed as the event's JSON payload.
                events.add(new JSONObject(item.msg.substring("emit WeChat_Resp ".length())));
            }
        }
        return events;
    }

    /** The intent the WeChat app sends back with a response. */
    private static Intent fromWeChat(BaseResp resp) {
        Bundle extras = new Bundle();
        // The response writes its fields into the extras, as the sending side would.
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=" + RNSmWeixinModule.APP_ID;
        return new Intent().putExtras(extras)
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 0x27000d00)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", a.a(content, 0x27000d00, "com.tencent.mm"))
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token");
    }

    @Test
    public void loginResponseReachesJsWithCode() throws Exception {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "auth-code-1";
        resp.state = "login";
        List<JSONObject> events = deliver(WXEntryActivity.class, fromWeChat(resp));
        assertEquals(1, events.size());
        assertEquals(0, events.get(0).getInt("errCode"));
        // A SendAuth response arrives with type 1 and carries its code and state through to JS.
        assertEquals(1, events.get(0).getInt("type"));
        assertEquals("auth-code-1", events.get(0).getString("code"));
        assertEquals("login", events.get(0).getString("state"));
    }

    @Test
    public void cancelledPaymentReachesJsWithTypeAndErrCode() throws Exception {
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        List<JSONObject> events = deliver(WXPayEntryActivity.class, fromWeChat(resp));
        assertEquals(1, events.size());
        // The value -2 is the ERR_USER_CANCEL set above, passed through unchanged; the payment
        // response has type 5.
        assertEquals(-2, events.get(0).getInt("errCode"));
        assertEquals(5, events.get(0).getInt("type"));
        assertTrue(!events.get(0).has("code"));
    }

    @Test
    public void responseBeforeTheModuleExistsSendsNothing() {
        // Clearing the static instance, with no MainActivity built, stands for a response that
        // arrives before the module exists.
        ReflectionHelpers.setStaticField(RNSmWeixinModule.class, "instance", null);
        Activity activity = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(new SendAuth.Resp())).create().get();
        assertTrue(activity.isFinishing());
        // Nothing at all was logged under the ReactNativeJS tag, so no event was sent.
        assertTrue(ShadowLog.getLogsForTag("ReactNativeJS").isEmpty());
    }

    @Test
    public void plainIntentSendsNothing() throws Exception {
        // A VIEW intent without response extras still finishes the activity, as deliver checks,
        // and sends no event.
        assertEquals(0, deliver(WXEntryActivity.class, new Intent("android.intent.action.VIEW")).size());
    }
}
