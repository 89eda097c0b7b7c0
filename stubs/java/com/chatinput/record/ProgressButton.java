/* Stand-in for the chat-input widgets' ProgressButton (a UI library that is not served): the preview's
 * play/pause button. Its words say what a tap does and how many of the recording's setMax seconds have
 * played; the count goes up each second while playing, holds on stopPlay and restarts after finishPlay. */
package com.chatinput.record;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class ProgressButton extends Button {
    private int mMax;
    private int mProgress;
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mProgress < mMax) mProgress++;
            show(true);
            postDelayed(this, 1000);
        }
    };

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(int max) {
        mMax = max;
        mProgress = 0;
        show(false);
    }

    public void startPlay() {
        removeCallbacks(mTick);
        postDelayed(mTick, 1000);
        show(true);
    }

    public void stopPlay() {
        removeCallbacks(mTick);
        show(false);
    }

    public void finishPlay() {
        removeCallbacks(mTick);
        mProgress = 0;
        show(false);
    }

    private void show(boolean playing) {
        setText((playing ? "暂停 " : "播放 ") + mProgress + "/" + mMax + "\"");
    }
}
