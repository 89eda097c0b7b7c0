/* Stand-in for the chat-input widgets' RecordVoiceButton (a UI library that is not served): a button that
 * records from the microphone with android.media.MediaRecorder (AAC in ADTS) into <path>/<name>.aac, as named
 * by setVoiceFilePath, while it is pressed. It hands each touch to its RecordControllerView, which tells
 * from the slide whether lifting keeps the recording for a preview, cancels it or finishes it. */
package com.chatinput.record;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Button;

import com.chatinput.listener.RecordVoiceListener;

import java.io.File;

public class RecordVoiceButton extends Button {
    private RecordControllerView mController;
    private RecordVoiceListener mListener;
    private MediaRecorder mRecorder;
    private File mFile;
    private long mStartTime;
    private int mDuration;

    public RecordVoiceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRecordController(RecordControllerView controller) {
        mController = controller;
        controller.setRecordVoiceButton(this);
    }

    public void setRecordVoiceListener(RecordVoiceListener listener) {
        mListener = listener;
    }

    public void setVoiceFilePath(String path, String fileName) {
        File dir = new File(path);
        dir.mkdirs();
        mFile = new File(dir, fileName + ".aac");
    }

    public File getRecordFile() {
        return mFile;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                mListener.onStartRecord();
                startRecord();
                mController.onActionDown(event.getRawX());
                break;
            case MotionEvent.ACTION_MOVE:
                mController.onActionMove(event.getRawX());
                break;
            case MotionEvent.ACTION_UP:
                setPressed(false);
                mController.onActionUp();
                break;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                // Only a recording still running is cancelled: closing the overlay when one ends cancels the touch.
                if (mRecorder != null) cancelRecord();
                break;
        }
        return true;
    }

    private void startRecord() {
        mRecorder = new MediaRecorder();
        try {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setOutputFile(mFile.getAbsolutePath());
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            Log.e("RecordVoiceButton", "cannot record into " + mFile, e);
            mRecorder.release();
            mRecorder = null;
        }
        mStartTime = SystemClock.elapsedRealtime();
    }

    /** Stops the microphone and keeps the file (the preview plays it); finishRecord or cancelRecord follows. */
    void stopRecord() {
        if (mRecorder == null) return;
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when nothing was recorded yet.
            Log.w("RecordVoiceButton", "recording too short", e);
        }
        mRecorder.release();
        mRecorder = null;
        mDuration = (int) ((SystemClock.elapsedRealtime() - mStartTime) / 1000);
    }

    public void finishRecord() {
        stopRecord();
        mListener.onFinishRecord(mFile, mDuration);
    }

    public void cancelRecord() {
        stopRecord();
        if (mFile != null) mFile.delete();
        mListener.onCancelRecord();
    }
}
