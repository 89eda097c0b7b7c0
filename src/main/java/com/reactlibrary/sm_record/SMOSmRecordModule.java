/*
 * Shows a voice-recording panel over the current React Native activity and reports the outcome to
 * a JavaScript callback. A call to record first checks the microphone and storage permissions,
 * asking for them when needed and re-entering record once both are granted. It then inflates the
 * panel on the UI thread, wires its buttons and record controller back to this module, and
 * attaches the panel to the activity's content view. Controller events drive the chronometer and
 * hint text, and a left release opens a preview in which one shared MediaPlayer plays, pauses and
 * resumes the recorded file. Sending, cancelling, touching outside the panel, a missing activity
 * or a refused permission each end in callbackWithSuccess or callbackWithNull, which answer at
 * most once.
 */
package com.reactlibrary.sm_record;

import android.Manifest.permission;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chatinput.listener.RecordVoiceListener;
import com.chatinput.record.ProgressButton;
import com.chatinput.record.RecordControllerView;
import com.chatinput.record.RecordVoiceButton;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

public class SMOSmRecordModule extends ReactContextBaseJavaModule implements View.OnClickListener, RecordControllerView.OnRecordActionListener, PermissionListener {
    /**
     * Request code that links the answer in onRequestPermissionsResult to the request made in
     * record.
     */
    private static final int RECORD_PERSSION = 1020;
    /**
     * Self reference, so the anonymous Runnable in record can register this module as the click
     * and controller listener.
     */
    private SMOSmRecordModule context;
    private final ReactApplicationContext reactContext;
    /**
     * Static, so it is shared by every instance of the module; record replaces it on each call,
     * and the controller callbacks read their strings through it.
     */
    private static Activity mCurrentActivety;
    private Chronometer mChronometer;
    private RelativeLayout mRecordVoiceRl;
    private LinearLayout mPreviewPlayLl;
    private ProgressButton mPreviewPlayBtn;
    private LinearLayout mRecordContentLl;
    private RecordControllerView mRecordControllerView;
    private TextView mRecordHintTv;
    private Button mSendAudioBtn;
    private Button mCancelSendAudioBtn;
    /**
     * Length of the take in milliseconds, measured from the chronometer base when the user
     * releases to the left.
     */
    private long mRecordTime;
    private RecordVoiceButton mRecordVoiceBtn;
    /**
     * Kept, together with mCallBack, so that record can be re-entered with the same arguments once
     * the permission dialog is answered.
     */
    private ReadableMap mParams;
    private Callback mCallBack;
    private View contentview;
    private ViewGroup decorView;
    private MediaPlayer mMediaPlayer;
    /**
     * True while preview audio is playing; each tap on the play button flips it.
     */
    private boolean mPlaying = false;
    /**
     * True while the player is paused with the file still loaded, so that the next tap resumes
     * playback instead of loading the file again.
     */
    private boolean mSetData;
    private FileInputStream mFIS;
    private FileDescriptor mFD;
    /**
     * Path reported as voicePath on success; it is set when a recording starts.
     */
    private String mFilePath;

    public SMOSmRecordModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
        // One player per module, reused for every preview; playVoice resets it before it loads a
        // file.
        mMediaPlayer = new MediaPlayer();
        context = this;
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });
    }

    @Override
    public String getName() {
        // Name under which JavaScript reaches this module through the React Native bridge.
        return "SMOSmRecord";
    }

    @ReactMethod
    public void record(ReadableMap params, Callback callback) {
        mCallBack = callback;
        mParams = params;
        mCurrentActivety = getCurrentActivity();
        if (mCurrentActivety == null) {
            callbackWithNull("activity destroy");
            return;
        }
        // Either permission missing asks for both, and the flow continues in
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                (lacksPermission(permission.RECORD_AUDIO) || lacksPermission(permission.WRITE_EXTERNAL_STORAGE))) {
            // 申请权限
            ((PermissionAwareActivity) mCurrentActivety).requestPermissions(new String[]{permission.RECORD_AUDIO, permission.WRITE_EXTERNAL_STORAGE}, RECORD_PERSSION, this);
            return;
        }
        // Views may only be created and attached on the UI thread, so all of the panel setup is
        // posted there and record returns at once.
        UiThreadUtil.runOnUiThread(new Runnable() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public void run() {
                decorView = (ViewGroup) mCurrentActivety.getWindow().getDecorView().findViewById(android.R.id.content);
                LayoutInflater inflater = (LayoutInflater) mCurrentActivety.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                contentview = inflater.inflate(R.layout.layout_chatinput_recordvoice, decorView, false);
                // These full-size FrameLayout params replace the ones taken from decorView during
                // inflation, so the overlay covers the whole content area.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                contentview.setLayoutParams(params);
                decorView.addView(contentview);
                // The new views are found through the activity, which works only because addView
                // has already put contentview into its window.
                mChronometer = (Chronometer) mCurrentActivety.findViewById(R.id.aurora_chronometer_recordvoice);
                mRecordVoiceRl = (RelativeLayout) mCurrentActivety.findViewById(R.id.aurora_rl_recordvoice_bg);
                mPreviewPlayLl = (LinearLayout) mCurrentActivety.findViewById(R.id.aurora_ll_recordvoice_preview_container);
                mPreviewPlayBtn = (ProgressButton) mCurrentActivety.findViewById(R.id.aurora_pb_recordvoice_play_audio);
                mRecordContentLl = (LinearLayout) mCurrentActivety.findViewById(R.id.aurora_ll_recordvoice_content_container);
                mRecordControllerView = (RecordControllerView) mCurrentActivety.findViewById(R.id.aurora_rcv_recordvoice_controller);
                mChronometer = (Chronometer) mCurrentActivety.findViewById(R.id.aurora_chronometer_recordvoice);
                mRecordHintTv = (TextView) mCurrentActivety.findViewById(R.id.aurora_tv_recordvoice_hint);
                mSendAudioBtn = (Button) mCurrentActivety.findViewById(R.id.aurora_btn_recordvoice_send);
                mCancelSendAudioBtn = (Button) mCurrentActivety.findViewById(R.id.aurora_btn_recordvoice_cancel);
                mRecordVoiceBtn = (RecordVoiceButton) mCurrentActivety.findViewById(R.id.aurora_rvb_recordvoice_record);
                mRecordVoiceBtn.setRecordController(mRecordControllerView);

                mPreviewPlayBtn.setOnClickListener(context);
                mCancelSendAudioBtn.setOnClickListener(context);
                mSendAudioBtn.setOnClickListener(context);
                mRecordControllerView.setOnControllerListener(context);
                // Converts 300 dp to pixels, rounded to the nearest pixel: at density 2.0, 2.0 *
                // 300 + 0.5 = 600.5, which the cast truncates to 600.
                int width = (int) (mCurrentActivety.getResources().getDisplayMetrics().density * 300 + 0.5f);
                mRecordControllerView.setWidth(width);

                // A touch that reaches the overlay itself, outside the panel, closes everything
                // and reports Cancel.
                contentview.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        decorView.removeView(contentview);
                        callbackWithNull("Cancel");
                        return true;
                    }
                });
                // Consuming every touch on the panel keeps taps inside it from reaching the
                // overlay's dismiss listener.
                mRecordVoiceRl.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
                mRecordVoiceBtn.setRecordVoiceListener(new RecordVoiceListener() {
                    @Override
                    public void onStartRecord() {
                        // Recordings go into a voice folder under the app's private files
                        // directory.
                        String voicPath = reactContext.getFilesDir().getAbsolutePath() + "/voice";
                        // The name is built from the current time (24-hour clock) down to the
                        // second, so two recordings started in the same second get the same path.
                        String filename = "" + DateFormat.format("yyyy_MMdd_HHmmss", Calendar.getInstance(Locale.CHINA));
                        // Kept in a field because callbackWithSuccess reports mFilePath rather
                        // than the file passed to onFinishRecord.
                        mFilePath = voicPath + "/" + filename + ".aac";
                        mRecordVoiceBtn.setVoiceFilePath(voicPath, filename);
                    }

                    @Override
                    public void onFinishRecord(File file, int duration) {
                        WritableMap onRecordParams = Arguments.createMap();
                        onRecordParams.putString("mediaPath", file.getAbsolutePath());
                        onRecordParams.putInt("duration", duration);
                        decorView.removeView(contentview);
                        callbackWithSuccess();
                    }

                    @Override
                    public void onCancelRecord() {
                        decorView.removeView(contentview);
                        callbackWithNull("Cancel");
                    }
                });
            }
        });
    }
    /**
     * Reports failure as success false plus an error text. Clearing mCallBack afterwards turns
     * every later call into a no-op, because a bridge callback may be invoked only once; for
     * example, a touch on the overlay after Send finds the callback null and returns.
     */
    private void callbackWithNull(String desc) {
        if(mCallBack == null) return;
        WritableMap params = Arguments.createMap();
        params.putBoolean("success", false);
        params.putString("error",desc);
        mCallBack.invoke(params);
        mCallBack = null;
    }
    /**
     * Reports success true with voicePath set to mFilePath; like callbackWithNull, it answers at
     * most once.
     */
    private void callbackWithSuccess() {
        if(mCallBack == null) return;
        WritableMap params = Arguments.createMap();
        params.putBoolean("success", true);
        params.putString("voicePath", mFilePath);
        mCallBack.invoke(params);
        mCallBack = null;
    }

    @Override
    public void onStart() {
        // Setting the base to the current time makes the chronometer read 00:00 as recording
        // begins.
        mChronometer.setBase(SystemClock.elapsedRealtime());
        mChronometer.start();
        mChronometer.setVisibility(View.VISIBLE);
        mRecordHintTv.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onMoving() {
        mChronometer.setVisibility(View.VISIBLE);
        mRecordHintTv.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onMovedLeft() {
        // While the finger rests on the left or right side, the hint replaces the timer; onMoving
        // brings the timer back.
        mChronometer.setVisibility(View.INVISIBLE);
        mRecordHintTv.setVisibility(View.VISIBLE);
        mRecordHintTv.setText(mCurrentActivety.getString(R.string.preview_play_audio_hint));
    }

    @Override
    public void onMovedRight() {
        mChronometer.setVisibility(View.INVISIBLE);
        mRecordHintTv.setVisibility(View.VISIBLE);
        mRecordHintTv.setText(mCurrentActivety.getString(R.string.cancel_record_voice_hint));
    }

    @Override
    public void onRightUpTapped() {
        mChronometer.stop();
        mChronometer.setVisibility(View.INVISIBLE);
        mRecordHintTv.setText(mCurrentActivety.getString(R.string.record_voice_hint));
        mRecordHintTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLeftUpTapped() {
        mChronometer.stop();
        // Time elapsed since the base, in milliseconds: a base set 4,700 ms ago gives 4700, and
        // setMax receives 4 because integer division drops the fraction.
        mRecordTime = SystemClock.elapsedRealtime() - mChronometer.getBase();
        mPreviewPlayBtn.setMax((int) (mRecordTime / 1000));
        mChronometer.setVisibility(View.VISIBLE);
        mRecordHintTv.setVisibility(View.INVISIBLE);
        // Swaps the recording controls for the preview controls.
        mPreviewPlayLl.setVisibility(View.VISIBLE);
        mRecordContentLl.setVisibility(View.GONE);
    }



    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.aurora_pb_recordvoice_play_audio) {
            // The play button toggles: a tap while playing pauses, and any other tap starts
            // playback.
            if (!mPlaying) {
                // A paused file that is still loaded resumes where it stopped; otherwise playVoice
                // loads the file and plays it from the start.
                if (mSetData) {
                    mPreviewPlayBtn.startPlay();
                    mMediaPlayer.start();
                    mPlaying = true;
                    // The chronometer carries on from the time it shows, so "00:03" turns into a
                    // base 3,000 ms in the past.
                    mChronometer.setBase(convertStrTimeToLong(mChronometer.getText().toString()));
                    mChronometer.start();
                } else {
                    playVoice();
                }
            } else {
                // Marks the file as loaded, so that the next tap takes the resume branch.
                mSetData = true;
                mMediaPlayer.pause();
                mChronometer.stop();
                mPlaying = false;
                mPreviewPlayBtn.stopPlay();
            }
        } else if (v.getId() == R.id.aurora_btn_recordvoice_cancel) {
            mPreviewPlayLl.setVisibility(View.GONE);
            mRecordContentLl.setVisibility(View.VISIBLE);
            // The recording is discarded before the panel is removed and Cancel is reported.
            mRecordVoiceBtn.cancelRecord();
            mChronometer.setText("00:00");
            decorView.removeView(contentview);
            callbackWithNull("Cancel");
        } else if (v.getId() == R.id.aurora_btn_recordvoice_send) {
            mPreviewPlayLl.setVisibility(View.GONE);
            // The recording is finished, and the callback below then reports mFilePath.
            mRecordVoiceBtn.finishRecord();
            mChronometer.setText("00:00");
            decorView.removeView(contentview);
            callbackWithSuccess();
        }
    }

    private void playVoice() {
        try {
            // Reset returns the player to idle, so a new source can be set whatever state the
            // previous preview left it in.
            mMediaPlayer.reset();
            mFIS = new FileInputStream(mRecordVoiceBtn.getRecordFile());
            mFD = mFIS.getFD();
            mMediaPlayer.setDataSource(mFD);
            // Preview plays on the music stream, replacing the ring stream chosen in the
            // constructor.
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.prepare();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mChronometer.setBase(SystemClock.elapsedRealtime());
                    mPreviewPlayBtn.startPlay();
                    mChronometer.start();
                    mp.start();
                    mPlaying = true;
                }
            });
            // Completion clears mSetData, so the next tap reloads the file through playVoice and
            // the chronometer starts again from 00:00.
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.stop();
                    mSetData = false;
                    mChronometer.stop();
                    mPlaying = false;
                    mPreviewPlayBtn.finishPlay();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed however the try block ends.
            try {
                if (mFIS != null) {
                    mFIS.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Carries no ReactMethod annotation, so JavaScript cannot call it; it pauses the player
     * without touching mPlaying, mSetData or the chronometer.
     */
    public void pauseVoice() {
        try {
            mMediaPlayer.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns "mm:ss" text back into a chronometer base: "01:05" gives 65,000 ms, so the method
     * returns now minus 65,000 and the clock continues from 01:05. Text that does not split into
     * exactly two parts gives 0 and restarts the clock at 00:00, and parts that are not numbers
     * throw NumberFormatException.
     */
    private long convertStrTimeToLong(String strTime) {
        long longTime = 0;
        String[] timeArry = strTime.split(":");

        if (timeArry.length == 2) {
            longTime = Integer.parseInt(timeArry[0]) * 60 * 1000 + Integer.parseInt(timeArry[1]) * 1000;
        }

        return SystemClock.elapsedRealtime() - longTime;
    }
    /**
     * True when the permission is not granted.
     */
    public boolean lacksPermission(String permission) {
        return !(ContextCompat.checkSelfPermission(this.getCurrentActivity(), permission) == PackageManager.PERMISSION_GRANTED);
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only answers carrying this module's request code are handled, and both branches return
        // true.
        if (requestCode == RECORD_PERSSION) {
            // An answer with no results, as when the request is interrupted, is no grant.
            boolean allGranted = grantResults.length > 0;
            for(int result: grantResults){
                // A single refusal is enough to fail the whole request: results of granted and
                // denied give allGranted false.
                if (result != PackageManager.PERMISSION_GRANTED) allGranted = false;
            }
            if(allGranted) {
                // Re-enters record with the saved arguments; this time the permission check passes
                // and the panel is built.
                this.record(mParams,mCallBack);
            } else {
                callbackWithNull("Permission error");
            }

            return true;
        }
        return true;
    }
}
