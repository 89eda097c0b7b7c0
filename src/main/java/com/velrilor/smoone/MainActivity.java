/*
 * Hosts the React Native root component and, on its first creation in the process, covers the
 * screen with a welcome image for a time read from manifest meta-data. Configuration changes and
 * key presses are re-sent as broadcasts limited to this app's package, so other parts of the app
 * can react to them. The static isFirst flag is shared by all instances and only turns false once
 * the image is removed or no delay is set.
 */
package com.velrilor.smoone;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.react.ReactActivity;

public class MainActivity extends ReactActivity {

    /**
     * Static, so it outlives a single activity instance; while it stays true, each new onCreate
     * shows the image again.
     */
    public static boolean isFirst = true;
    private ViewGroup frame;
    private ImageView mWelComeView;

    /**
     * Returns the name of the main component registered from JavaScript.
     * This is used to schedule rendering of the component.
     */
    @Override
    protected String getMainComponentName() {
        return "RNVelrilor";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFirst) {
            final int welcomeTime = getWelcomeTimeAppKey();
            if (welcomeTime > 0) {
                //显示启动图
				mWelComeView = new ImageView(this);
				mWelComeView.setImageResource(R.drawable.welcomepic);
				mWelComeView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// The image is added after super.onCreate has set the content view, so as the last
				// child it is drawn above that view.
				frame = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
				if (frame != null) {
					frame.addView(mWelComeView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
					//延时移除启动图
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							//延时结束后，移除启动view
							frame.removeView(mWelComeView);
							mWelComeView = null;
							isFirst = false;
						}
					}, welcomeTime);
				}
			} else {
                isFirst = false;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Intent intent = new Intent("onConfigurationChanged");
        intent.putExtra("newConfig", newConfig);
        // Kept inside the app: other apps can't register for these broadcasts.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Intent intent = new Intent("onKeyCodeChanged");
        intent.putExtra("keydown", true);
        intent.putExtra("keyCode", keyCode);
        // True only for the first event of a held key; auto-repeat events send false.
        intent.putExtra("KeyEvent", event.getRepeatCount() == 0);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Intent intent = new Intent("onKeyCodeChanged");
        intent.putExtra("keyup", true);
        intent.putExtra("keyCode", keyCode);
        intent.putExtra("KeyEvent", event.getRepeatCount() == 0);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        return super.onKeyUp(keyCode, event);
    }

    public int getWelcomeTimeAppKey() {
        // Fallback of 3000 ms, kept when the meta-data is missing, lacks a leading A, is negative
        // or fails to parse. For example, A1500 gives 1500, and A0 gives 0, which skips the image.
        int welcomeTime = 3000;
        try {
            ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(this.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (appInfo != null) {
                String key = appInfo.metaData.getString("WELCOME_TIME");
                if (key != null && key.indexOf("A") == 0) {
                    int t = Integer.parseInt(key.replace("A", ""));
                    if (t >= 0) {
                        welcomeTime = t;
                    }
                }
            }
        } catch (Exception e) {
        }
        return welcomeTime;
    }
}
