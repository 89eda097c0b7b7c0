/* Stand-in for MPAndroidChart (a renderer, not served): a line chart holding LineData; no drawing. */
package com.github.mikephil.charting.charts;

import android.content.Context;

import com.github.mikephil.charting.data.LineData;

public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) { super(context); }
}
