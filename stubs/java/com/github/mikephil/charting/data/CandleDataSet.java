/* Stand-in for MPAndroidChart (a renderer, not served): candles with their colours and paint styles. */
package com.github.mikephil.charting.data;

import android.graphics.Paint;

import java.util.List;

/**
 * The four colours start at 0 here, while MPAndroidChart starts them at a skip marker that makes
 * drawing fall back to the set's colour.
 */
public class CandleDataSet extends DataSet<CandleEntry> {

    private boolean mShowCandleBar = true;
    private int mShadowColor;
    private int mDecreasingColor;
    private int mIncreasingColor;
    private int mNeutralColor;
    private Paint.Style mIncreasingPaintStyle = Paint.Style.STROKE;
    private Paint.Style mDecreasingPaintStyle = Paint.Style.FILL;

    public CandleDataSet(List<CandleEntry> yVals, String label) { super(yVals, label); }
    public void setShowCandleBar(boolean showCandleBar) { mShowCandleBar = showCandleBar; }
    public void setShadowColor(int color) { mShadowColor = color; }
    public void setDecreasingColor(int color) { mDecreasingColor = color; }
    public void setIncreasingColor(int color) { mIncreasingColor = color; }
    public void setNeutralColor(int color) { mNeutralColor = color; }
    public void setIncreasingPaintStyle(Paint.Style style) { mIncreasingPaintStyle = style; }
    public void setDecreasingPaintStyle(Paint.Style style) { mDecreasingPaintStyle = style; }
}
