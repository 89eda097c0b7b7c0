/* Stand-in for MPAndroidChart (a renderer, not served): a radar chart holding RadarData; a tap selects the spoke nearest its angle, on the web nearest its distance. */
package com.github.mikephil.charting.charts;

import android.content.Context;

import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Rounds the tap angle to the nearest spoke, then picks the data set whose value divided by the
 * data's y maximum lies nearest the tap's share of the radius.
 */
public class RadarChart extends PieRadarChartBase<RadarData> {

    public RadarChart(Context context) { super(context); }

    @Override
    protected void selectAtAngle(float angle, float fraction) {
        int count = 0;
        for (RadarDataSet set : mData.getDataSets()) {
            count = Math.max(count, set.getEntryCount());
        }
        if (count == 0) {
            select(null, null);
            return;
        }
        float slice = 360f / count;
        int index = (int) ((angle + slice / 2) / slice) % count;
        float yMax = mData.getYMax(), bestDistance = Float.MAX_VALUE;
        RadarEntry best = null;
        Highlight h = null;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            RadarDataSet set = mData.getDataSetByIndex(i);
            if (index < set.getEntryCount()) {
                RadarEntry e = set.getEntryForIndex(index);
                float distance = Math.abs(e.getY() / yMax - fraction);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = e;
                    h = new Highlight(index, e.getY(), i);
                }
            }
        }
        select(best, h);
    }
}
