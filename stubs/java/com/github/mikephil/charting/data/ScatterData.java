/* Stand-in for MPAndroidChart (a renderer, not served): the scatter chart's data sets. */
package com.github.mikephil.charting.data;

public class ScatterData extends ChartData<ScatterDataSet> {
}
