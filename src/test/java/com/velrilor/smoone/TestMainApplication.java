package com.velrilor.smoone;

import java.io.File;

/**
 * Robolectric runs this in place of MainApplication. Robolectric leaves nativeLibraryDir unset, and
 * SoLoader.init needs an existing folder there.
 */
public class TestMainApplication extends MainApplication {
    @Override
    public void onCreate() {
        File dir = new File(getFilesDir(), "lib");
        dir.mkdirs();
        getApplicationInfo().nativeLibraryDir = dir.getAbsolutePath();
        // Must come after the assignment, because super.onCreate runs SoLoader.init.
        super.onCreate();
    }
}
