/* Stand-in for MPAndroidChart (a renderer, not served): the candle chart's data sets. */
package com.github.mikephil.charting.data;

public class CandleData extends ChartData<CandleDataSet> {
}
