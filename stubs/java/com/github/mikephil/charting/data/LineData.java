/* Stand-in for MPAndroidChart (a renderer, not served): the line chart's data sets. */
package com.github.mikephil.charting.data;

public class LineData extends ChartData<LineDataSet> {
}
