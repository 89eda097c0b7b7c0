/* Stand-in for MPAndroidChart (a renderer, not served): the settings every chart component holds; nothing is drawn. */
package com.github.mikephil.charting.components;

import android.graphics.Color;

/**
 * Text size is kept as given, while MPAndroidChart clamps it to 6 through 24 and converts it from
 * dp to pixels.
 */
public abstract class ComponentBase {

    private boolean mEnabled = true;
    private float mXOffset = 5f;
    private float mYOffset = 5f;
    private float mTextSize = 10f;
    private int mTextColor = Color.BLACK;

    public boolean isEnabled() { return mEnabled; }
    public void setEnabled(boolean enabled) { mEnabled = enabled; }
    public void setXOffset(float xOffset) { mXOffset = xOffset; }
    public void setYOffset(float yOffset) { mYOffset = yOffset; }
    public float getTextSize() { return mTextSize; }
    public void setTextSize(float size) { mTextSize = size; }
    public int getTextColor() { return mTextColor; }
    public void setTextColor(int color) { mTextColor = color; }
}
