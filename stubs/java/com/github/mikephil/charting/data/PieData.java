/* Stand-in for MPAndroidChart (a renderer, not served): the pie chart's data sets. */
package com.github.mikephil.charting.data;

public class PieData extends ChartData<PieDataSet> {
}
