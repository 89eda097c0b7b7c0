package com.velrilor.chart;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;

/**
 * Axis formatter giving the "XVals" label at an entry's index; a position between two indexes
 * (a centred group label) takes the lower one, and one outside the labels gets an empty text.
 */
public class AxisValueFormatter extends ValueFormatter {

    private final ArrayList<?> mLabels;

    public AxisValueFormatter(ArrayList<?> labels) {
        mLabels = labels;
    }

    @Override
    public String getFormattedValue(float value) {
        // Uses floor rather than a bare cast: -0.5 casts to 0 but floors to -1, so it stays out of
        // range.
        int index = (int) Math.floor(value);
        return index >= 0 && index < mLabels.size() ? String.valueOf(mLabels.get(index)) : "";
    }
}
