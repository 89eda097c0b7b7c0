/* Stand-in for MPAndroidChart (a renderer, not served): the base of the x/y charts; a tap selects the entry drawn nearest to it. */
package com.github.mikephil.charting.charts;

import android.content.Context;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {

    private boolean mDrawGridBackground = true;

    public BarLineChartBase(Context context) { super(context); }
    public void setDrawGridBackground(boolean enabled) { mDrawGridBackground = enabled; }

    /** The x axis range spans the width, the data's y range the height (y grows upwards). */
    @Override
    protected void selectAt(float x, float y) {
        float xMin = mXAxis.getAxisMinimum(), xRange = mXAxis.getAxisMaximum() - xMin;
        float yMin = mData.getYMin(), yRange = mData.getYMax() - yMin;
        Entry best = null;
        Highlight h = null;
        double bestDistance = Double.MAX_VALUE;
        // Picks the nearest point with no distance cap; MPAndroidChart first finds the closest x.
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            for (Entry e : mData.getDataSetByIndex(i).getValues()) {
                double px = xRange == 0 ? 0 : (e.getX() - xMin) / xRange * getWidth();
                double py = yRange == 0 ? 0 : getHeight() - (e.getY() - yMin) / yRange * getHeight();
                double distance = Math.hypot(px - x, yRange == 0 ? 0 : py - y);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = e;
                    h = new Highlight(e.getX(), e.getY(), i);
                }
            }
        }
        select(best, h);
    }
}
