/*
 * Stand-in for KProgressHUD (com.kaopiz:kprogresshud, served only from JitPack): a Dialog with a
 * spinner and a label. LoadingModule drives it from its own looper thread, so the dialog is made and
 * changed on the main thread: every call posts its change there, in call order.
 */
package com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class KProgressHUD {
    /** The spinner is the only style here. */
    public enum Style { SPIN_INDETERMINATE }

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private Dialog mDialog;
    private TextView mLabel;
    private int mGraceTimeMs;
    private volatile boolean mShowing;

    private final Runnable mShow = () -> {
        mDialog.show();
        mShowing = true;
    };

    /**
     * Unlike KProgressHUD, which builds its dialog inside create(), this builds it in a post to
     * the main thread, so every later change is posted too and runs after it.
     */
    private KProgressHUD(final Context context) {
        mMain.post(() -> {
            LinearLayout box = new LinearLayout(context);
            box.setOrientation(LinearLayout.VERTICAL);
            box.setGravity(Gravity.CENTER);
            box.addView(new ProgressBar(context));
            mLabel = new TextView(context);
            mLabel.setVisibility(View.GONE);
            box.addView(mLabel);
            mDialog = new Dialog(context);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(box);
            mDialog.setOnDismissListener(dialog -> mShowing = false);
        });
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    public KProgressHUD setStyle(Style style) {
        return this;
    }

    /** The platform spinner turns at its own speed. */
    public KProgressHUD setAnimationSpeed(int scale) {
        return this;
    }

    public KProgressHUD setDimAmount(final float dimAmount) {
        mMain.post(() -> mDialog.getWindow().setDimAmount(dimAmount));
        return this;
    }

    /** The HUD appears only if it is still wanted this long after show(). */
    public KProgressHUD setGraceTime(int graceTimeMs) {
        mGraceTimeMs = graceTimeMs;
        return this;
    }

    public KProgressHUD setLabel(final String label) {
        mMain.post(() -> {
            mLabel.setText(label);
            mLabel.setVisibility(label == null ? View.GONE : View.VISIBLE);
        });
        return this;
    }

    public KProgressHUD setCancellable(final boolean cancellable) {
        mMain.post(() -> {
            mDialog.setCancelable(cancellable);
            mDialog.setOnCancelListener(null);
        });
        return this;
    }

    public KProgressHUD setCancellable(final DialogInterface.OnCancelListener listener) {
        mMain.post(() -> {
            mDialog.setCancelable(listener != null);
            mDialog.setOnCancelListener(listener);
        });
        return this;
    }

    public boolean isShowing() {
        return mShowing;
    }

    public KProgressHUD show() {
        mMain.removeCallbacks(mShow);
        mMain.postDelayed(mShow, mGraceTimeMs);
        return this;
    }

    public void dismiss() {
        mMain.removeCallbacks(mShow);
        mMain.post(() -> {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mShowing = false;
        });
    }
}
