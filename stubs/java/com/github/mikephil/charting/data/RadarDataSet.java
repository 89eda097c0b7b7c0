/* Stand-in for MPAndroidChart (a renderer, not served): a radar web. */
package com.github.mikephil.charting.data;

import java.util.List;

public class RadarDataSet extends LineRadarDataSet<RadarEntry> {

    public RadarDataSet(List<RadarEntry> yVals, String label) { super(yVals, label); }
}
