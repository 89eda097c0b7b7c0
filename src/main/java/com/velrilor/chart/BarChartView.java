/*
 * Builds and refreshes an MPAndroidChart bar chart from a React Native data map. The constructor
 * creates the chart, makes the x axis start at 0 with granularity on, and then calls the inherited
 * init to attach it. updateDatasets adds one bar set per "DataSets" item to the chart's current
 * data. It then sets the x axis range: with more than one set the bars are grouped side by side
 * and the labels are centred under each group.
 */
package com.velrilor.chart;

import android.content.Context;
import android.graphics.Color;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.ArrayList;

/**
 * Bar chart view; the bars are grouped when there is more than one dataset.
 */
public class BarChartView extends ChartWrapperView {

    public BarChartView(Context context) {
        super(context);

        mChart = new BarChart(context);
        mChart.getXAxis().setAxisMinimum(0f);
        mChart.getXAxis().setGranularityEnabled(true);
        init();
    }

    protected void updateDatasets(ReadableMap sourceList) {

        // The chart's current data is reused, so each update adds its sets after the ones already
        // shown; only the wrapper's "del" and "clean" events take sets away.
        BarData data = (BarData) mChart.getData();

        if (data == null) {
            data = new BarData();
        }

        // Without "XVals" this becomes one more than the highest entry "Index".
        int XValSize = 0;


        if (sourceList.hasKey("XVals")) {

            AxisValueFormatter xVal = new AxisValueFormatter(sourceList.getArray("XVals").toArrayList());
            ReadableArray XValList = sourceList.getArray("XVals");
            mChart.getXAxis().setValueFormatter(xVal);
            // One label is requested per entry in "XVals", and that count also becomes the axis
            // extent used below.
            mChart.getXAxis().setLabelCount(XValList.size());
            XValSize = XValList.size();
        }

        ReadableArray DataSets = sourceList.getArray("DataSets");

        for (int i = 0; i < DataSets.size(); i++) {

            ReadableMap DataSetsMap = DataSets.getMap(i);
            ReadableArray EntryList = DataSetsMap.getArray("Entry");

            ArrayList<BarEntry> entries = new ArrayList<BarEntry>();
            for (int j = 0; j < EntryList.size(); j++) {

                float val = (float) EntryList.getMap(j).getDouble("Val");

                int index = EntryList.getMap(j).getInt("Index");
                if (!sourceList.hasKey("XVals")) {
                    // The extent grows to cover the highest index seen in any set; for example,
                    // entry indexes 0, 3 and 2 give an XValSize of 4.
                    XValSize = Math.max(XValSize, index + 1);
                }

                entries.add(new BarEntry(index, val));
            }
            String label = DataSetsMap.getString("Label");
            BarDataSet bars = new BarDataSet(entries, label);

            ReadableArray colors = DataSetsMap.getArray("Colors");
            int color = 0;
            if (colors != null) {
                // Only the first colour string is used. Without "Colors" the colour stays 0, which
                // is fully transparent ARGB.
                color = Color.parseColor(colors.getString(0));
            }
            bars.setColor(color);

            if (DataSetsMap.hasKey("YValueFontSize")) {
                bars.setValueTextSize((float) DataSetsMap.getDouble("YValueFontSize"));
            }
            data.addDataSet(bars);

        }

        mChart.setData(data);

        if (data.getDataSets().size() > 1) {
            // Each group spans one x unit, so a maximum of XValSize leaves room for groups
            // starting at 0 through XValSize - 1.
            mChart.getXAxis().setAxisMaximum(XValSize);
            float groupSpace = 0.08f;
            float barSpace = 0.03f;
            // With 2 sets the width is (1 - 0.08) / 2 - 0.03 = 0.43. One group then takes 2 *
            // (0.43 + 0.03) + 0.08 = 1.0, exactly one x unit.
            float barWidth = (1 - groupSpace) / data.getDataSets().size() - barSpace;
            ((BarChart) mChart).getBarData().setBarWidth(barWidth);
            ((BarChart) mChart).groupBars(0f, groupSpace, barSpace);
            mChart.getXAxis().setCenterAxisLabels(true);
        } else {
            mChart.getXAxis().setCenterAxisLabels(false);
            // A single set keeps its bars on whole x values, so the axis ends at the last index;
            // for example, XValSize 5 gives a maximum of 4.
            mChart.getXAxis().setAxisMaximum(XValSize - 1);
        }
        // This runs on every update, but the wrapper applies any "XAxis" "Position" after
        // updateDatasets returns, so that setting takes precedence.
        mChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTH_SIDED);
    }

}
