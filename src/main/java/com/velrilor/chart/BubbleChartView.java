/*
 * Builds and refreshes an MPAndroidChart bubble chart from a React Native data map. The
 * constructor creates the chart with x axis granularity on and calls the inherited init to attach
 * it. updateDatasets adds one bubble set per "DataSets" item to the chart's current data, and
 * optionally installs text labels for the x axis.
 */
package com.velrilor.chart;

import android.content.Context;
import android.graphics.Color;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.github.mikephil.charting.charts.BubbleChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BubbleData;
import com.github.mikephil.charting.data.BubbleDataSet;
import com.github.mikephil.charting.data.BubbleEntry;

import java.util.ArrayList;

public class BubbleChartView extends ChartWrapperView {

    public BubbleChartView(Context context) {
        super(context);

        mChart = new BubbleChart(context);
        mChart.getXAxis().setGranularityEnabled(true);
        init();
    }

    protected void updateDatasets(ReadableMap sourceList) {

        // The current data is reused, so sets from earlier updates stay until the wrapper handles
        // a "del" or "clean" event.
        BubbleData datas = (BubbleData) mChart.getData();
        if (datas == null) {
            datas = new BubbleData();
        }

        // Unlike the bar chart, no label count or axis range is set here; the axis keeps its
        // automatic extent.
        if (sourceList.hasKey("XVals")) {
            AxisValueFormatter xVal = new AxisValueFormatter(sourceList.getArray("XVals").toArrayList());
            mChart.getXAxis().setValueFormatter(xVal);
        }

        ReadableArray allDataList = sourceList.getArray("DataSets");

        for (int i = 0; i < allDataList.size(); i++) {

            ReadableMap DataSetsMap = allDataList.getMap(i);
            ReadableArray EntryList = DataSetsMap.getArray("Entry");

            ArrayList<BubbleEntry> entries = new ArrayList<BubbleEntry>();

            for (int j = 0; j < EntryList.size(); j++) {

                float val = (float) EntryList.getMap(j).getDouble("Val");
                float size = (float) EntryList.getMap(j).getDouble("Size");
                int index = EntryList.getMap(j).getInt("Index");
                // Each entry is placed at x = "Index" and y = "Val", and "Size" gives the bubble's
                // size.
                entries.add(new BubbleEntry(index, val, size));
            }
            String label = DataSetsMap.getString("Label");
            BubbleDataSet bubbleSet = new BubbleDataSet(entries, label);

            ReadableArray colors = DataSetsMap.getArray("Colors");
            int color = 0;
            if (colors != null) {
                // Only the first colour is used. Without "Colors" the set is drawn with colour 0,
                // which is fully transparent.
                color = Color.parseColor(colors.getString(0));
            }

            bubbleSet.setColor(color);

            if (DataSetsMap.hasKey("YValueFontSize")) {
                bubbleSet.setValueTextSize((float) DataSetsMap.getDouble("YValueFontSize"));
            }


            datas.addDataSet(bubbleSet);
        }

        mChart.setData(datas);
        // This position can be overridden by an "XAxis" "Position" that the wrapper applies
        // afterwards.
        mChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTH_SIDED);
    }

}
