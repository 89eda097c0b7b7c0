/*
 * Builds and refreshes an MPAndroidChart candlestick chart from a React Native data map, with the
 * legend turned off. Each entry's "Val" string holds four comma-separated numbers that become one
 * candle at x = "Index". updateDatasets adds one candle set per "DataSets" item to the chart's
 * current data. Every set is drawn in a single colour, and filled versus hollow bodies show
 * whether a candle rose or fell.
 */
package com.velrilor.chart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.github.mikephil.charting.charts.CandleStickChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;

import java.util.ArrayList;

public class CandleChartView extends ChartWrapperView {

    public CandleChartView(Context context) {
        super(context);

        mChart = new CandleStickChart(context);
        // Keeps the first and last x labels inside the chart's bounds instead of letting them be
        // cut off at the edges.
        mChart.getXAxis().setAvoidFirstLastClipping(true);
        mChart.getXAxis().setGranularityEnabled(true);
        // The legend is switched off here, but a "Legend" block with "Enabled" true in a later
        // update can switch it back on.
        mChart.getLegend().setEnabled(false);
        init();
    }

    protected void updateDatasets(ReadableMap sourceList) {
        CandleData datas = (CandleData) mChart.getData();
        if (datas == null) {
            datas = new CandleData();
        }

        if (sourceList.hasKey("XVals")) {
            ReadableArray DataSetsXval = sourceList.getArray("XVals");
            AxisValueFormatter xVal = new AxisValueFormatter(DataSetsXval.toArrayList());
            mChart.getXAxis().setValueFormatter(xVal);
            mChart.getXAxis().setLabelCount(DataSetsXval.size());
        }

        ReadableArray DataSets = sourceList.getArray("DataSets");

        for (int i = 0; i < DataSets.size(); i++) {

            ReadableMap DataSetsMap = DataSets.getMap(i);
            ReadableArray EntryList = DataSetsMap.getArray("Entry");

            ArrayList<CandleEntry> entries = new ArrayList<CandleEntry>();
            for (int j = 0; j < EntryList.size(); j++) {

                // Fewer than four parts throws an array index exception, and a part that is not a
                // number throws NumberFormatException. Either one aborts the wrapper's event loop.
                String[] vals = EntryList.getMap(j).getString("Val").split(",");

                int index = EntryList.getMap(j).getInt("Index");
                // The parts map to the library's shadow high, shadow low, open and close, in that
                // order. For example, "10,5,6,9" gives high 10, low 5, open 6 and close 9, which
                // is a rising candle.
                entries.add(new CandleEntry(index, Float.valueOf(vals[0]), Float.valueOf(vals[1])
                        , Float.valueOf(vals[2]), Float.valueOf(vals[3])));
            }


            CandleDataSet set = new CandleDataSet(entries, DataSetsMap.getString("Label"));
            // 设置显示表示增长的蜡烛图的柱图
            set.setShowCandleBar(true);

            ReadableArray colors = DataSetsMap.getArray("Colors");
            int color = 0;
            if (colors != null) {
                color = Color.parseColor(colors.getString(0));
            }


            // One colour serves shadows and all candle directions, so only the paint styles set
            // next tell rising candles from falling ones. Without "Colors" this colour is 0, which
            // is transparent.
            set.setShadowColor(color);
            set.setDecreasingColor(color);
            set.setIncreasingColor(color);
            set.setNeutralColor(color);
            set.setIncreasingPaintStyle(Paint.Style.FILL);
            set.setDecreasingPaintStyle(Paint.Style.STROKE);
            // 不显示图标
            set.setDrawIcons(false);
            // Values are scaled against the left y axis.
            set.setAxisDependency(YAxis.AxisDependency.LEFT);

            if (DataSetsMap.hasKey("YValueFontSize")) {
                set.setValueTextSize((float) DataSetsMap.getDouble("YValueFontSize"));
            }

            datas.addDataSet(set);
        }
        mChart.setData(datas);
        mChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTH_SIDED);

    }

}
