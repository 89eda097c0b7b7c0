/*
 * Shows and hides a modal spinner HUD for React Native through messages to a Handler on a private
 * looper thread. The constructor starts that thread. The thread creates the Handler and posts INIT
 * every 200 ms until an activity exists to build the HUD. showLoading and openLoading post
 * SHOW_DIALOG and, after 5 s, DISMISS_BACK, which lets the back key cancel the HUD and report it
 * through the stored callback. showLoading also schedules an automatic dismiss after 30 s. mHud,
 * mHandler and mCallBack are written from both the JS thread and the looper thread.
 */
package com.velrilor.smc;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.kaopiz.kprogresshud.KProgressHUD;

public class LoadingModule extends ReactContextBaseJavaModule {
    private static final String TAG = "LoadingModule";

    private static final int DISMISS_DIALOG = 100;
    private static final int SHOW_DIALOG = 101;
    private static final int INIT = 102;
    private static final int SHOW_DIALOG2 = 103;
    private static final int DISMISS_BACK = 104;

    /**
     * Built lazily on the looper thread, bound to whichever activity is current when INIT finds
     * one.
     */
    private KProgressHUD mHud = null;
    /**
     * Assigned inside the looper thread's run, so it is null for a short time after construction
     * and every public call returns early.
     */
    private Handler mHandler = null;
    /**
     * Holds the callback from the latest showLoading; it is invoked at most once, with {cancel:
     * true}, and then cleared.
     */
    private Callback mCallBack = null;

    public LoadingModule(ReactApplicationContext reactContext) {
        super(reactContext);
        MyHandlerThread mThread = new MyHandlerThread();
        mThread.start();
    }

    @Override
    public String getName() {
        return TAG;
    }

    @ReactMethod
    public void showLoading(final String message,final Callback callBack) {
        // Before the HUD exists the call is dropped and the callback is never invoked.
        if(getCurrentActivity() == null || mHud == null || mHandler == null) return;

        mCallBack = callBack;
        Message msg = new Message();
        msg.what = SHOW_DIALOG;
        msg.arg1 = SHOW_DIALOG;
        msg.obj = message;
        // Removing pending timers first restarts them. Example: showLoading at 0 s and again at 10
        // s gives back-cancel at 15 s and auto-dismiss at 40 s.
        mHandler.removeMessages(DISMISS_DIALOG);
        mHandler.removeMessages(DISMISS_BACK);
        mHandler.sendEmptyMessageDelayed(DISMISS_DIALOG, 30 * 1000);
        mHandler.sendEmptyMessageDelayed(DISMISS_BACK, 5 * 1000);
        mHandler.sendMessage(msg);
    }

    /**
     * 只打开，不做超时机制或者关闭放在原生处理
     * @param message
     */
    @ReactMethod
    public void openLoading(final String message) {
        if(getCurrentActivity() == null || mHud == null || mHandler == null) return;

        Message msg = new Message();
        msg.what = SHOW_DIALOG;
        msg.arg1 = SHOW_DIALOG2;
        msg.obj = message;
        // Removing DISMISS_DIALOG also cancels a 30 s timeout left by an earlier showLoading, so
        // this HUD stays until dismissLoading.
        mHandler.removeMessages(DISMISS_DIALOG);
        mHandler.removeMessages(DISMISS_BACK);
        mHandler.sendEmptyMessageDelayed(DISMISS_BACK, 5 * 1000);
        mHandler.sendMessage(msg);
    }

    @ReactMethod
    public void dismissLoading() {
        if(mHandler == null) return;
        mHandler.removeMessages(DISMISS_DIALOG);
        mHandler.removeMessages(DISMISS_BACK);
        // Dropping a queued SHOW_DIALOG keeps a show sent just before from reopening the HUD after
        // this dismiss.
        mHandler.removeMessages(SHOW_DIALOG);
        mHandler.sendEmptyMessage(DISMISS_DIALOG);
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        dismissLoading();
        // The looper thread ends once the dismiss has run, letting go of the HUD and its activity.
        if (mHandler != null) {
            mHandler.getLooper().quitSafely();
        }
    }

    /**
     * Inner (non-static) so the thread can assign the module's mHandler and mHud.
     */
    public class MyHandlerThread extends Thread{
        @Override
        public void run() {
            Looper.prepare();
            mHandler = new Handler(Looper.myLooper()) {
                public void handleMessage(Message msg) {   // process incoming messages here
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case DISMISS_DIALOG:
                            if(mHud != null) {
                                mHud.dismiss();
                            }
                            break;
                        case SHOW_DIALOG:
                            if(mHud != null) {
                                // Each show turns back-cancel off again, so it is re-enabled only
                                // when that show's 5 s DISMISS_BACK runs.
                                mHud.setLabel(msg.obj.toString()).setCancellable(false);
                                if(!mHud.isShowing()) {
                                    mHud.show();
                                }
                            }
                            break;
                        case DISMISS_BACK:
                            if(mHud != null) {
                                mHud.setCancellable(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {

                                        if (mCallBack != null) {
                                            WritableMap response = Arguments.createMap();
                                            response.putBoolean("cancel", true);
                                            mCallBack.invoke(response);
                                        }
                                        mCallBack = null;
                                    }
                                });
                            }
                            // falls through to INIT
                        case INIT:
                            // After the DISMISS_BACK fall-through the HUD already exists, so
                            // nothing is rebuilt; creation happens only while mHud is null.
                            if(mHud == null){
                                if(getCurrentActivity() != null) {
                                    mHud = KProgressHUD.create(getCurrentActivity())
                                            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                                            .setAnimationSpeed(1)
                                            .setDimAmount(0.5f)
                                            .setGraceTime(500)
                                            .setCancellable(false)
                                    ;
                                }else{
                                    // Keeps polling every 200 ms until an activity is available.
                                    mHandler.sendEmptyMessageDelayed(INIT, 200);
                                }
                            }
                            break;
                    }
                }
            };
            mHandler.sendEmptyMessageDelayed(INIT, 200);

            try {
                // Returns normally after quitSafely; if a handler throws, this thread ends and a
                // fresh one starts with cleared state, so the HUD is rebuilt and the old queued
                // messages are lost.
                Looper.loop();
            } catch (Exception e){
                e.printStackTrace();
                mHandler = null;
                mHud = null;
                MyHandlerThread mThread = new MyHandlerThread();
                mThread.start();
            }
        }
    }

}
