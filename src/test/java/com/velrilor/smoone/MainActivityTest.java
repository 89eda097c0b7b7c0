/*
 * Checks MainActivity's start and its broadcasts under Robolectric: the welcome image covers the
 * content for the welcome time and is then removed, and no image appears when the manifest's
 * WELCOME_TIME gives zero. Key presses and configuration changes are re-sent as broadcasts limited
 * to the app's own package. Each test starts with the static isFirst flag set, and the broadcast
 * tests read the newest entries from the shadow application's list, so the order of sends within a
 * test matters.
 */
package com.velrilor.smoone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void firstStart() {
        MainActivity.isFirst = true;
    }

    /**
     * Returns the first ImageView among the content's children, or null once none is attached.
     */
    private static ImageView welcomeImage(MainActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof ImageView) {
                return (ImageView) content.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void welcomeImageCoversTheContentForWelcomeTimeThenGoes() {
        // Taken before setup, so the deadline below is measured from just before the activity
        // posted its removal.
        long created = SystemClock.uptimeMillis();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageView welcome = welcomeImage(activity);
        assertEquals(R.drawable.welcomepic, shadowOf(welcome.getDrawable()).getCreatedFromResId());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, welcome.getLayoutParams().width);

        // Idles to 1 ms short of created + 2000: with created 100 and now 150 it idles 1949 ms,
        // reaching 2099, and the image is still there; the next 1 ms reaches 2100 and removes it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created + 1999 - SystemClock.uptimeMillis()));
        assertSame(welcome, welcomeImage(activity));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertNull(welcomeImage(activity));
        assertFalse(MainActivity.isFirst);
    }

    @Test
    public void zeroWelcomeTimeShowsNoImage() throws Exception {
        // Writes the manifest meta-data before the activity reads it; the test expects the value
        // "A0" to yield a welcome time of 0.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.velrilor.smoone").applicationInfo.metaData
                .putString("WELCOME_TIME", "A0");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(0, activity.getWelcomeTimeAppKey());
        assertNull(welcomeImage(activity));
        // isFirst is cleared even when no image is shown.
        assertFalse(MainActivity.isFirst);
    }

    @Test
    public void keysAreBroadcast() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // onKeyDown and onKeyUp are called directly, so the last two broadcasts are the down and
        // then the up.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        activity.onKeyUp(KeyEvent.KEYCODE_VOLUME_UP,
                new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP, 2));

        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        Intent down = sent.get(sent.size() - 2);
        Intent up = sent.get(sent.size() - 1);
        assertEquals("onKeyCodeChanged", down.getAction());
        assertTrue(down.getBooleanExtra("keydown", false));
        assertEquals(KeyEvent.KEYCODE_VOLUME_UP, down.getIntExtra("keyCode", 0));
        assertTrue(down.getBooleanExtra("KeyEvent", false));
        assertEquals("onKeyCodeChanged", up.getAction());
        assertTrue(up.getBooleanExtra("keyup", false));
        assertFalse(up.hasExtra("keydown"));
        assertFalse(up.getBooleanExtra("KeyEvent", true));
        // A package set on the intent limits delivery to this app's receivers.
        assertEquals("com.velrilor.smoone", down.getPackage());
        assertEquals("com.velrilor.smoone", up.getPackage());
    }

    @Test
    public void configurationChangeIsBroadcast() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A copy of the current configuration, so only the orientation differs.
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        activity.onConfigurationChanged(config);

        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        Intent intent = sent.get(sent.size() - 1);
        assertEquals("onConfigurationChanged", intent.getAction());
        assertEquals("com.velrilor.smoone", intent.getPackage());
        // Configuration is Parcelable, so the whole object travels in "newConfig".
        assertEquals(Configuration.ORIENTATION_LANDSCAPE,
                ((Configuration) intent.getParcelableExtra("newConfig")).orientation);
    }
}
