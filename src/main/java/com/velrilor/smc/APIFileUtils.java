/*
 * Turns ApiModule's numeric file type codes into MIME types and builds the intent that opens a
 * file with one. getIntentByFileType calls getFileType for the type it sets. It also holds lists
 * of file extensions for photo, video and audio files.
 */
package com.velrilor.smc;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

public class APIFileUtils {

    /**
     * Extensions, each with its leading dot and in lower case, rather than MIME types.
     */
    public static final String[] MIME_TYPE_PHOTO = {".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp"};
    public static final String[] MIME_TYPE_VIDEO_ALL = {".mp4", ".3gp", ".avi", ".mkv", ".mov", ".wmv", ".flv", ".rmvb", ".mpg", ".mpeg", ".m4v", ".webm"};
    public static final String[] MIME_TYPE_MUSIC = {".mp3", ".wav", ".aac", ".amr", ".m4a", ".ogg", ".flac", ".wma", ".mid"};

    /** The MIME type of one of ApiModule's file type codes. */
    public static String getFileType(int fileType) {
        switch (fileType) {
            case 2: return "video/*";
            case 13: return "audio/*";
            case 14: return "image/*";
            case 21: return "application/msword";
            case 22: return "application/vnd.ms-excel";
            case 23: return "application/vnd.ms-powerpoint";
            case 24: return "application/pdf";
            case 25: return "text/plain";
            case 26: return "application/vnd.android.package-archive";
            default: return "*/*";
        }
    }

    /** An ACTION_VIEW intent for the file at path with the type's MIME type (an apk goes to the installer). */
    public static Intent getIntentByFileType(Activity activity, int fileType, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        File file = new File(path);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority, package name plus ".FileProvider", must match a provider declared in
            // the manifest, or getUriForFile throws.
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".FileProvider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        // The file's own name plays no part in the type: only the code chooses it.
        intent.setDataAndType(uri, getFileType(fileType));
        return intent;
    }
}
