/* Stand-in for MPAndroidChart (a renderer, not served): a candlestick chart holding CandleData; no drawing. */
package com.github.mikephil.charting.charts;

import android.content.Context;

import com.github.mikephil.charting.data.CandleData;

public class CandleStickChart extends BarLineChartBase<CandleData> {

    public CandleStickChart(Context context) { super(context); }
}
