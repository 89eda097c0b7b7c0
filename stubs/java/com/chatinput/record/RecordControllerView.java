/* Stand-in for the chat-input widgets' RecordControllerView (a UI library that is not served): a strip as
 * wide as setWidth says, with the preview target (试听) at its left end and the cancel target (取消) at its
 * right end. The record button hands it each touch: a finger slid a third of the strip's width to the left
 * is over the preview target, to the right over the cancel target. Lifting there keeps the recording for a
 * preview or cancels it; lifting elsewhere finishes it. The listener hears each change and each lift. */
package com.chatinput.record;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class RecordControllerView extends View {
    public interface OnRecordActionListener {
        void onStart();

        void onMoving();

        void onMovedLeft();

        void onMovedRight();

        void onLeftUpTapped();

        void onRightUpTapped();
    }

    private static final int MIDDLE = 0, LEFT = 1, RIGHT = 2;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRecordActionListener mListener;
    private RecordVoiceButton mButton;
    private int mWidth;
    private float mStartX;
    private int mSide = MIDDLE;

    public RecordControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnControllerListener(OnRecordActionListener listener) {
        mListener = listener;
    }

    public void setWidth(int width) {
        mWidth = width;
        getLayoutParams().width = width;
        requestLayout();
    }

    void setRecordVoiceButton(RecordVoiceButton button) {
        mButton = button;
    }

    void onActionDown(float x) {
        mStartX = x;
        mSide = MIDDLE;
        mListener.onStart();
        invalidate();
    }

    void onActionMove(float x) {
        float dx = x - mStartX;
        int side = dx <= -mWidth / 3f ? LEFT : dx >= mWidth / 3f ? RIGHT : MIDDLE;
        if (side == mSide) return;
        mSide = side;
        if (side == LEFT) mListener.onMovedLeft();
        else if (side == RIGHT) mListener.onMovedRight();
        else mListener.onMoving();
        invalidate();
    }

    void onActionUp() {
        int side = mSide;
        mSide = MIDDLE;
        invalidate();
        if (side == LEFT) {
            mButton.stopRecord();
            mListener.onLeftUpTapped();
        } else if (side == RIGHT) {
            mButton.cancelRecord();
            mListener.onRightUpTapped();
        } else {
            mButton.finishRecord();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = getHeight() / 2f;
        mPaint.setColor(mSide == LEFT ? Color.rgb(0x21, 0x96, 0xF3) : Color.LTGRAY);
        canvas.drawCircle(r, r, r, mPaint);
        mPaint.setColor(mSide == RIGHT ? Color.rgb(0xF4, 0x43, 0x36) : Color.LTGRAY);
        canvas.drawCircle(getWidth() - r, r, r, mPaint);
        mPaint.setColor(Color.WHITE);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(r * 0.6f);
        canvas.drawText("试听", r, r * 1.2f, mPaint);
        canvas.drawText("取消", getWidth() - r, r * 1.2f, mPaint);
    }
}
