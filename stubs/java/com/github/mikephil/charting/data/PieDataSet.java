/* Stand-in for MPAndroidChart (a renderer, not served): the pie's slices and where their values sit. */
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> {

    public enum ValuePosition { INSIDE_SLICE, OUTSIDE_SLICE }

    private ValuePosition mYValuePosition = ValuePosition.INSIDE_SLICE;

    public PieDataSet(List<PieEntry> yVals, String label) { super(yVals, label); }
    public ValuePosition getYValuePosition() { return mYValuePosition; }
    public void setYValuePosition(ValuePosition position) { mYValuePosition = position; }
}
