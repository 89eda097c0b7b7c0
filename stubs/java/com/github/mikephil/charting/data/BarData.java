/* Stand-in for MPAndroidChart (a renderer, not served): the bar sets, their bar width and grouping. */
package com.github.mikephil.charting.data;

public class BarData extends ChartData<BarDataSet> {

    private float mBarWidth = 0.85f;

    public float getBarWidth() { return mBarWidth; }
    public void setBarWidth(float width) { mBarWidth = width; }

    /**
     * Places the i-th entry of every set side by side in group i, each group being
     * n * (barWidth + barSpace) + groupSpace wide, from fromX on; an entry's x becomes its bar's centre.
     */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        if (mDataSets.size() <= 1) {
            throw new RuntimeException("BarData needs to hold at least 2 BarDataSets to allow grouping.");
        }
        float groupWidth = mDataSets.size() * (mBarWidth + barSpace) + groupSpace;
        for (int s = 0; s < mDataSets.size(); s++) {
            BarDataSet set = mDataSets.get(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                set.getEntryForIndex(i).setX(fromX + i * groupWidth + groupSpace / 2
                        + s * (mBarWidth + barSpace) + barSpace / 2 + mBarWidth / 2);
            }
        }
    }
}
