/* Stand-in for MPAndroidChart (a renderer, not served): a value on a radar spoke; the spoke is the entry's place in its set. */
package com.github.mikephil.charting.data;

public class RadarEntry extends Entry {

    /**
     * The data argument is dropped here, unlike MPAndroidChart, which keeps it for getData().
     */
    public RadarEntry(float value, Object data) {
        super(0f, value);
    }

    public float getValue() { return getY(); }
}
