/* Stand-in for MPAndroidChart (a renderer, not served): the bubble chart's data sets. */
package com.github.mikephil.charting.data;

public class BubbleData extends ChartData<BubbleDataSet> {
}
