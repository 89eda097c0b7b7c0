/* Stand-in for MPAndroidChart (a renderer, not served): the bar chart's data set. */
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {

    public BarDataSet(List<BarEntry> yVals, String label) { super(yVals, label); }
}
