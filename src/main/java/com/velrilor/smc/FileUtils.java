package com.velrilor.smc;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    /** Writes the bitmap to path (PNG for a ".png" name, else JPEG); false when it cannot be written. */
    public static boolean saveBitmapToSD(Bitmap bitmap, String path, int quality) {
        File file = new File(path);
        File dir = file.getParentFile();
        // The mkdirs result goes unchecked; a failure shows up below as an IOException and a false
        // return.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // Any other name, such as .webp, is written as JPEG; PNG ignores quality.
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
