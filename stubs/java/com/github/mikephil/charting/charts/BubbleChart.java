/* Stand-in for MPAndroidChart (a renderer, not served): a bubble chart holding BubbleData; no drawing. */
package com.github.mikephil.charting.charts;

import android.content.Context;

import com.github.mikephil.charting.data.BubbleData;

public class BubbleChart extends BarLineChartBase<BubbleData> {

    public BubbleChart(Context context) { super(context); }
}
