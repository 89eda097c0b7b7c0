/* Stand-in for MPAndroidChart (a renderer, not served): the bubble chart's data set. */
package com.github.mikephil.charting.data;

import java.util.List;

public class BubbleDataSet extends DataSet<BubbleEntry> {

    public BubbleDataSet(List<BubbleEntry> yVals, String label) { super(yVals, label); }
}
