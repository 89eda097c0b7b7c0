/* Stand-in for MPAndroidChart (a renderer, not served): the base of the round charts; a tap inside the circle selects by its angle. */
package com.github.mikephil.charting.charts;

import android.content.Context;

import com.github.mikephil.charting.data.ChartData;

public abstract class PieRadarChartBase<T extends ChartData<?>> extends Chart<T> {

    public PieRadarChartBase(Context context) { super(context); }

    @Override
    protected void selectAt(float x, float y) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, radius = Math.min(cx, cy);
        float distance = (float) Math.hypot(x - cx, y - cy);
        if (distance > radius) {
            select(null, null);
            return;
        }
        // Degrees clockwise from the top, where the first slice or spoke starts (rotation 270).
        float angle = (float) ((Math.toDegrees(Math.atan2(y - cy, x - cx)) + 450) % 360);
        // Rotation is fixed; MPAndroidChart subtracts its current, drag-changeable rotation angle.
        selectAtAngle(angle, distance / radius);
    }

    /** fraction is the touch's distance from the centre as a part of the radius. */
    protected abstract void selectAtAngle(float angle, float fraction);
}
