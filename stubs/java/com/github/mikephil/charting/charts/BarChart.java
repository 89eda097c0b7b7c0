/* Stand-in for MPAndroidChart (a renderer, not served): a bar chart holding BarData; no drawing. */
package com.github.mikephil.charting.charts;

import android.content.Context;

import com.github.mikephil.charting.data.BarData;

public class BarChart extends BarLineChartBase<BarData> {

    public BarChart(Context context) { super(context); }
    public BarData getBarData() { return mData; }

    /**
     * Without data this throws NullPointerException; MPAndroidChart throws a RuntimeException.
     */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        mData.groupBars(fromX, groupSpace, barSpace);
        notifyDataSetChanged();
    }
}
