/* Stand-in for MPAndroidChart (a renderer, not served): the pie chart's data sets. */
package com.github.mikephil.charting.data;

public class PieData extends ChartData<PieDataSet> {

    /** Replaces the data sets with this one. */
    public void setDataSet(PieDataSet d) {
        mDataSets.clear();
        mDataSets.add(d);
    }
}
