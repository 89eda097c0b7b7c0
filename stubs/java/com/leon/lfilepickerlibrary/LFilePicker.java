/* Stand-in for LFilePicker (com.leon:lfilepickerlibrary, not served to this build): the builder ApiModule calls;
   start() opens LFilePickerActivity over the start path for a result carrying the chosen paths under "paths". */
package com.leon.lfilepickerlibrary;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.leon.lfilepickerlibrary.ui.LFilePickerActivity;

public class LFilePicker {
    private Activity activity;
    private int requestCode;
    private String startPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    private String title;
    private boolean mutilyMode;
    private String notFoundBooks;

    public LFilePicker withActivity(Activity activity) { this.activity = activity; return this; }
    public LFilePicker withRequestCode(int requestCode) { this.requestCode = requestCode; return this; }
    public LFilePicker withStartPath(String startPath) { this.startPath = startPath; return this; }
    public LFilePicker withTitle(String title) { this.title = title; return this; }
    public LFilePicker withMutilyMode(boolean mutilyMode) { this.mutilyMode = mutilyMode; return this; }
    public LFilePicker withNotFoundBooks(String notFoundBooks) { this.notFoundBooks = notFoundBooks; return this; }

    public void start() {
        Intent intent = new Intent(activity, LFilePickerActivity.class);
        intent.putExtra("path", startPath);
        intent.putExtra("title", title);
        intent.putExtra("mutilyMode", mutilyMode);
        intent.putExtra("notFoundBooks", notFoundBooks);
        activity.startActivityForResult(intent, requestCode);
    }
}
