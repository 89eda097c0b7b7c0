/* Stand-in for MPAndroidChart (a renderer, not served): a pie chart holding PieData (its first data set); a tap selects the slice under it. */
package com.github.mikephil.charting.charts;

import android.content.Context;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;

public class PieChart extends PieRadarChartBase<PieData> {

    private CharSequence mCenterText = "";
    private boolean mDrawCenterText = true;
    private boolean mDrawEntryLabels = true;

    public PieChart(Context context) { super(context); }
    public void setCenterText(CharSequence text) { mCenterText = text == null ? "" : text; }
    public CharSequence getCenterText() { return mCenterText; }
    public void setDrawCenterText(boolean enabled) { mDrawCenterText = enabled; }
    public boolean isDrawCenterTextEnabled() { return mDrawCenterText; }

    @Deprecated
    public void setDrawSliceText(boolean enabled) { mDrawEntryLabels = enabled; }
    public boolean isDrawEntryLabelsEnabled() { return mDrawEntryLabels; }

    /** Slices follow each other clockwise, each spanning its share of 360 degrees. */
    @Override
    protected void selectAtAngle(float angle, float fraction) {
        PieDataSet set = mData.getDataSetByIndex(0);
        float total = 0, end = 0;
        for (int i = 0; i < set.getEntryCount(); i++) {
            total += set.getEntryForIndex(i).getValue();
        }
        for (int i = 0; i < set.getEntryCount(); i++) {
            end += 360f * set.getEntryForIndex(i).getValue() / total;
            if (angle < end) {
                select(set.getEntryForIndex(i), new Highlight(i, set.getEntryForIndex(i).getValue(), 0));
                return;
            }
        }
        select(null, null);
    }
}
