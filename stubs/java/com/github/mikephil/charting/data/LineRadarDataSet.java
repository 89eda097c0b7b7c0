/* Stand-in for MPAndroidChart (a renderer, not served): the line width and fill settings line and radar sets share. */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public abstract class LineRadarDataSet<T extends Entry> extends DataSet<T> {

    private boolean mDrawFilled = false;
    private int mFillColor = Color.rgb(140, 234, 255);
    private float mLineWidth = 2.5f;

    public LineRadarDataSet(List<T> yVals, String label) { super(yVals, label); }
    public boolean isDrawFilledEnabled() { return mDrawFilled; }
    public void setDrawFilled(boolean filled) { mDrawFilled = filled; }
    public int getFillColor() { return mFillColor; }
    public void setFillColor(int color) { mFillColor = color; }
    /**
     * Unclamped; MPAndroidChart caps it at 10 dp.
     */
    public void setLineWidth(float width) { mLineWidth = width; }
}
