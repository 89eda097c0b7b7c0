/* Stand-in for MPAndroidChart (a renderer, not served): a scatter chart holding ScatterData; no drawing. */
package com.github.mikephil.charting.charts;

import android.content.Context;

import com.github.mikephil.charting.data.ScatterData;

public class ScatterChart extends BarLineChartBase<ScatterData> {

    public enum ScatterShape { SQUARE, CIRCLE, TRIANGLE, CROSS, X, CHEVRON_UP, CHEVRON_DOWN }
    public ScatterChart(Context context) { super(context); }
}
