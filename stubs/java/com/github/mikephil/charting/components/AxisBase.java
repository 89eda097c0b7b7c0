/* Stand-in for MPAndroidChart (a renderer, not served): an axis's range, label and line settings; nothing is drawn. */
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Settings are only stored: setLabelCount keeps any count, where MPAndroidChart clamps it to 2
 * through 25, and calculate takes the data range as it is, where the library widens a zero range
 * by one on each side.
 */
public abstract class AxisBase extends ComponentBase {

    private ValueFormatter mAxisValueFormatter;
    private int mLabelCount = 6;
    private boolean mGranularityEnabled = false;
    private boolean mCenterAxisLabels = false;
    private boolean mDrawAxisLine = true;
    private boolean mDrawGridLines = true;
    private boolean mDrawLabels = true;
    private float mGridLineWidth = 1f;
    private float mAxisLineWidth = 1f;
    private int mGridColor = Color.GRAY;
    private int mAxisLineColor = Color.GRAY;
    private boolean mCustomAxisMin = false;
    private boolean mCustomAxisMax = false;
    private float mAxisMinimum = 0f;
    private float mAxisMaximum = 0f;

    public ValueFormatter getValueFormatter() { return mAxisValueFormatter; }
    public void setValueFormatter(ValueFormatter f) { mAxisValueFormatter = f; }
    public void setLabelCount(int count) { mLabelCount = count; }
    public void setGranularityEnabled(boolean enabled) { mGranularityEnabled = enabled; }
    public boolean isCenterAxisLabelsEnabled() { return mCenterAxisLabels; }
    public void setCenterAxisLabels(boolean enabled) { mCenterAxisLabels = enabled; }
    public void setDrawAxisLine(boolean enabled) { mDrawAxisLine = enabled; }
    public void setDrawGridLines(boolean enabled) { mDrawGridLines = enabled; }
    public void setDrawLabels(boolean enabled) { mDrawLabels = enabled; }
    public void setGridLineWidth(float width) { mGridLineWidth = width; }
    public void setAxisLineWidth(float width) { mAxisLineWidth = width; }
    public void setGridColor(int color) { mGridColor = color; }
    public void setAxisLineColor(int color) { mAxisLineColor = color; }
    public float getAxisMinimum() { return mAxisMinimum; }

    public void setAxisMinimum(float min) {
        mCustomAxisMin = true;
        mAxisMinimum = min;
    }

    public float getAxisMaximum() { return mAxisMaximum; }

    public void setAxisMaximum(float max) {
        mCustomAxisMax = true;
        mAxisMaximum = max;
    }

    /** Takes the data's range for the ends that were not set. */
    public void calculate(float dataMin, float dataMax) {
        if (!mCustomAxisMin) {
            mAxisMinimum = dataMin;
        }
        if (!mCustomAxisMax) {
            mAxisMaximum = dataMax;
        }
    }
}
