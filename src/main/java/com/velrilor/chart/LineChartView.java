/*
 * Builds a LineChart from a React Native attribute map. The constructor sets up the x axis and
 * calls init once mChart exists. updateDatasets turns each entry of DataSets into a styled
 * LineDataSet whose points sit at x = Index and y = Val, sets the data back on the chart and draws
 * the x axis on both sides.
 */
package com.velrilor.chart;

import android.content.Context;
import android.graphics.Color;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;

public class LineChartView extends ChartWrapperView{
	public LineChartView(Context context){
		super(context);
		mChart = new LineChart(context);

		((LineChart)mChart).setDrawGridBackground(false);

		// Starting at 0 with granularity on keeps the axis from stepping below one index unit, so
		// labels line up with whole Index values.
		mChart.getXAxis().setAxisMinimum(0f);
		mChart.getXAxis().setGranularityEnabled(true);

		init();
	}

	@Override
	protected void updateDatasets(ReadableMap attrs){
		// Reuses the LineData the chart already holds when there is one, so each call adds its
		// sets after those already there.
		LineData data = (LineData)mChart.getData();
		if(data == null){
			data = new LineData();
		}
		if(attrs.hasKey("XVals")){
			mChart.getXAxis().setValueFormatter(new AxisValueFormatter(attrs.getArray("XVals").toArrayList()));
		}

		ReadableArray DataSets = attrs.getArray("DataSets");
		for(int i = 0; i < DataSets.size(); i++){
			ReadableMap values = DataSets.getMap(i);
			ReadableArray entries = values.getArray("Entry");
			ArrayList<Entry> yVals = new ArrayList<Entry>();
			for(int k = 0; k < entries.size(); k++){
				// Index becomes the x position and Val the y value, so {Index: 3, Val: 12.5} plots
				// at (3, 12.5).
				float value = (float)entries.getMap(k).getDouble("Val");
				int xIndex = entries.getMap(k).getInt("Index");
				yVals.add(new Entry(xIndex, value));
			}
			LineDataSet lineDataSet = new LineDataSet(yVals, values.getString("Label"));
			lineDataSet.setLineWidth(2f);
			lineDataSet.setCircleRadius(3f);
			lineDataSet.setDrawCircleHole(false);
			ReadableArray colors = values.getArray("Colors");
			// Only the first colour string is used, for both the line and its circles. Without
			// Colors the colour stays 0, which Android reads as fully transparent.
			// Color.parseColor throws IllegalArgumentException on a string it cannot parse.
			int color = 0;
			if(colors  != null){
				color = Color.parseColor(colors.getString(0));
			}
			lineDataSet.setColor(color);
            lineDataSet.setCircleColor(color);

			// Fill is on only when DrawFilled is present and true, and DrawFilledColor is read
			// only in that case.
			if(values.hasKey("DrawFilled") && values.getBoolean("DrawFilled")){
                lineDataSet.setDrawFilled(true);
                if(values.hasKey("DrawFilledColor")){
                    lineDataSet.setFillColor(Color.parseColor(values.getString("DrawFilledColor")));
                }
            }else{
                lineDataSet.setDrawFilled(false);
            }

            if(values.hasKey("CubicEnabled") && values.getBoolean("CubicEnabled")){
                lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            }else{
                lineDataSet.setMode(LineDataSet.Mode.LINEAR);
            }

			if(values.hasKey("YValueFontSize")){
				lineDataSet.setValueTextSize((float)values.getDouble("YValueFontSize"));
			}
			data.addDataSet(lineDataSet);
		}
		mChart.setData(data);

		mChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTH_SIDED);
	}
}
