/*
 * Launches MainActivity under Robolectric with native graphics, as on a first start, and prints
 * what appears. It prints the welcome image's size and time, then every native module and view
 * manager the React instance registered, and saves the drawn window as a PNG. The welcome image
 * must be the last child of the content view at start and be detached once the main looper has run
 * for the welcome time.
 */
package com.velrilor.smoone;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.uimanager.ViewManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches the app as Android does (MainApplication.onCreate, then MainActivity) and
 * prints what it shows. Run alone with: mvn -q test -Dtest=AppStartTest
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    @Test
    public void start() throws Exception {
        // isFirst is static and outlives earlier tests, so it is reset to get the first-start path
        // that shows the welcome image.
        MainActivity.isFirst = true;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The image is added last, so it is drawn over the React root view.
        View welcome = content.getChildAt(content.getChildCount() - 1);
        assertTrue(welcome instanceof ImageView);
        int welcomeTime = activity.getWelcomeTimeAppKey();
        System.out.println("welcome image covers the window: " + welcome.getWidth() + "x" + welcome.getHeight()
                + " for " + welcomeTime + " ms");

        ReactInstanceManager host = activity.getReactInstanceManager();
        for (NativeModule module : host.getNativeModules()) {
            System.out.println("native module: " + module.getName());
        }
        for (ViewManager viewManager : host.getViewManagers()) {
            System.out.println("view manager: " + viewManager.getName());
        }

        // Advances the paused main looper by exactly the welcome time, so the removal posted at
        // start runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(welcomeTime));
        assertNull(welcome.getParent());
        System.out.println("welcome image gone after " + welcomeTime + " ms");

        View window = activity.getWindow().getDecorView();
        // NATIVE graphics mode makes draw produce real pixels; the bitmap takes the decor view's
        // laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File png = new File("target/start/window.png").getAbsoluteFile();
        // mkdirs creates target/start on the first run; FileOutputStream does not create missing
        // folders.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(png.length() > 0);
        System.out.println("window saved: " + png);
    }
}
