/* Stand-in for MPAndroidChart (a renderer, not served): the radar chart's data sets. */
package com.github.mikephil.charting.data;

public class RadarData extends ChartData<RadarDataSet> {
}
