/*
 * Tests LoadingModule's loading HUD dialog, which the module drives through its own looper behind
 * the private mHandler. setUp waits until that handler exists and keeps its looper, so that pass()
 * can run it and the main looper in virtual time. The tests expect showLoading to ignore back for
 * its first 5 s, then to cancel and call its callback once, and to close by itself at 30 s.
 * openLoading stays until dismissLoading is called, and calls made before the HUD exists are
 * dropped.
 */
package com.velrilor.smc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.facebook.react.bridge.ReadableMap;
import com.velrilor.smoone.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LoadingModuleTest {
    private LoadingModule loading;
    private Looper hud;
    private final List<Object> cancels = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        loading = Robolectric.buildActivity(MainActivity.class).setup().get()
                .getReactInstanceManager().getCurrentReactContext().getNativeModule(LoadingModule.class);
        Handler handler;
        // The handler is set on another thread, so this polls in real time, with no time limit,
        // until it appears.
        while ((handler = ReflectionHelpers.getField(loading, "mHandler")) == null) {
            Thread.sleep(5);
        }
        hud = handler.getLooper();
    }

    /** Lets ms pass, running the module's own looper and then the main thread. */
    private void pass(long ms) {
        shadowOf(hud).idle();
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
        // The second round runs work the HUD looper got while main time moved, then the main work
        // it posted back.
        shadowOf(hud).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the dialog is up, showing text in its label. */
    private static boolean shows(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Both must hold: the dialog is showing, and a view in it holds the text.
        return dialog.isShowing() && !found.isEmpty();
    }

    @Test
    public void showLoadingBecomesCancellableAfter5sAndClosesAfter30s() {
        // Gives the HUD time to be created; callsBeforeTheHudExistsAreIgnored shows that earlier
        // calls are lost.
        pass(200);
        loading.showLoading("Saving", args -> cancels.add(args[0]));
        pass(1000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(shows(dialog, "Saving"));
        // At 1 s back is still ignored.
        dialog.onBackPressed();
        pass(0);
        assertTrue(dialog.isShowing());
        assertEquals(0, cancels.size());

        // Now past 5 s, so back cancels and calls the callback with cancel true.
        pass(5000);
        dialog.onBackPressed();
        pass(0);
        assertFalse(dialog.isShowing());
        assertEquals(1, cancels.size());
        assertTrue(((ReadableMap) cancels.get(0)).getBoolean("cancel"));

        // The callback is spent: a later back-cancel of an opened HUD does not call it again.
        loading.openLoading("Again");
        pass(6000);
        // The same dialog object is reused for the next HUD.
        assertTrue(shows(dialog, "Again"));
        dialog.onBackPressed();
        pass(0);
        assertEquals(1, cancels.size());

        loading.showLoading("Saving", args -> cancels.add(args[0]));
        // Still up at 29 s and gone at 30 s.
        pass(29000);
        assertTrue(dialog.isShowing());
        pass(1000);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void openLoadingStaysUntilDismissed() {
        pass(200);
        loading.openLoading("Wait");
        pass(31000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(shows(dialog, "Wait"));
        loading.dismissLoading();
        pass(0);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void callsBeforeTheHudExistsAreIgnored() {
        loading.showLoading("Early", args -> cancels.add(args[0]));
        loading.openLoading("Early");
        pass(1000);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
