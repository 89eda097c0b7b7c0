/* Stand-in for MPAndroidChart (a renderer, not served): a line's points, circles and mode. */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

/**
 * Circle radius is stored as given, while MPAndroidChart ignores radii below 1 and converts others
 * from dp to pixels.
 */
public class LineDataSet extends LineRadarDataSet<Entry> {

    public enum Mode { LINEAR, STEPPED, CUBIC_BEZIER, HORIZONTAL_BEZIER }

    private Mode mMode = Mode.LINEAR;
    private float mCircleRadius = 8f;
    private boolean mDrawCircleHole = true;
    private int mCircleColor = Color.rgb(140, 234, 255);

    public LineDataSet(List<Entry> yVals, String label) { super(yVals, label); }
    public Mode getMode() { return mMode; }
    public void setMode(Mode mode) { mMode = mode; }
    public void setCircleRadius(float radius) { mCircleRadius = radius; }
    public void setDrawCircleHole(boolean enabled) { mDrawCircleHole = enabled; }
    public void setCircleColor(int color) { mCircleColor = color; }
}
