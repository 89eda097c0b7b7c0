/* Stand-in for MPAndroidChart (a renderer, not served): a y axis; the data sets name the one they are scaled against. */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum AxisDependency { LEFT, RIGHT }
}
