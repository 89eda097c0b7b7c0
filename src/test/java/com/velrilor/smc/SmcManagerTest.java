/*
 * Tests the JscBridge module, whose request and dispatchEvent calls must reach JS as smc_received
 * events, seen here as "emit smc_received <json>" lines logged under the ReactNativeJS tag. setUp
 * gets the JS queue thread's Looper by posting to it and waiting, so that received() can run that
 * queue on demand. The last test checks that init is logged once with the JS context holder's
 * value, and that on the MC36 model a request does not wait for the JS queue.
 */
package com.velrilor.smc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.velrilor.smoone.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SmcManagerTest {
    private ReactContext rc;
    private JscBridge smc;
    private Looper js;

    @Before
    public void setUp() throws Exception {
        rc = Robolectric.buildActivity(MainActivity.class).setup().get().getReactInstanceManager().getCurrentReactContext();
        smc = rc.getNativeModule(JscBridge.class);
        BlockingQueue<Looper> looper = new ArrayBlockingQueue<>(1);
        rc.runOnJSQueueThread(() -> looper.add(Looper.myLooper()));
        // Waits up to 5 s; poll gives null if the JS thread never ran the task.
        js = looper.poll(5, TimeUnit.SECONDS);
    }

    /** The SmcReceived events sent to JS so far, after the JS queue and then the UI queue have run. */
    private List<JSONObject> received(boolean runJsQueue) throws Exception {
        // Passing false shows what arrived without the JS queue running, which is how the queue's
        // role is tested.
        if (runJsQueue) shadowOf(js).idle();
        shadowOf(Looper.getMainLooper()).idle();
        List<JSONObject> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ReactNativeJS")) {
            // The 18-character "emit smc_received " prefix is cut off, leaving the JSON payload.
            if (item.msg.startsWith("emit smc_received ")) events.add(new JSONObject(item.msg.substring(18)));
        }
        return events;
    }

    @Test
    public void requestComesBackAsTheEventTheConstantsName() throws Exception {
        assertEquals("smc_received", smc.getConstants().get("SmcReceived"));
        smc.request("app.login('ann')", true);
        List<JSONObject> events = received(true);
        assertEquals(1, events.size());
        // The message text and the reset flag arrive as given.
        assertEquals("{\"msg\":\"app.login('ann')\",\"reset\":true}", events.get(0).toString());
    }

    @Test
    public void dispatchEventKeepsNestedParams() throws Exception {
        WritableMap inner = Arguments.createMap();
        inner.putString("s", "x\"y");
        inner.putNull("none");
        WritableArray list = Arguments.createArray();
        list.pushInt(1);
        list.pushDouble(2.5);
        list.pushBoolean(false);
        list.pushNull();
        list.pushMap(inner);
        WritableMap params = Arguments.createMap();
        params.putInt("n", 7);
        params.putBoolean("ok", true);
        params.putArray("list", list);
        smc.dispatchEvent("click", "btn1", params);
        List<JSONObject> events = received(true);
        assertEquals(1, events.size());
        // Nesting, key order, nulls and the escaped quote all survive the trip.
        assertEquals("{\"eventType\":\"click\",\"key\":\"btn1\",\"params\":{\"n\":7,\"ok\":true,"
                + "\"list\":[1,2.5,false,null,{\"s\":\"x\\\"y\",\"none\":null}]}}", events.get(0).toString());
    }

    @Test
    public void initOnceWithTheHolderValueAndQueueThreadByModel() throws Exception {
        // A second activity must not add a second init line.
        Robolectric.buildActivity(MainActivity.class).setup();
        List<String> inits = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("smc")) {
            if (item.msg.startsWith("init ")) inits.add(item.msg);
        }
        assertEquals(List.of("init " + rc.getJavaScriptContextHolder().get()), inits);

        // With the JS queue paused, "a" arrives only once the queue runs; after the model switch
        // "b" arrives without it, and the count is cumulative because logs are not cleared.
        shadowOf(js).pause();
        try {
            smc.request("a", false);
            assertEquals(0, received(false).size());
            assertEquals(1, received(true).size());
            ShadowBuild.setModel("MC36");
            smc.request("b", false);
            assertEquals(2, received(false).size());
        } finally {
            // Unpaused in finally so a failed check cannot leave the JS looper held.
            shadowOf(js).unPause();
        }
    }
}
