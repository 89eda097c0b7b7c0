/*
 * Builds a RadarChart from a React Native attribute map. updateDatasets turns each entry of
 * DataSets into a RadarDataSet with one colour, optional fill and an optional value text size. It
 * adds each set to the chart's existing or new RadarData and then sets the data back. When XVals
 * is given, it feeds an AxisValueFormatter for the axis labels.
 */
package com.velrilor.chart;

import android.content.Context;
import android.graphics.Color;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;

import java.util.ArrayList;

public class RadarChartView extends ChartWrapperView{
	public RadarChartView(Context context){
		super(context);
		mChart = new RadarChart(context);
		mChart.getXAxis().setGranularityEnabled(true);
		init();
	}

	@Override
	protected void updateDatasets(ReadableMap attrs){
		RadarData data = (RadarData)mChart.getData();
		if(data == null){
			data = new RadarData();
		}
		if(attrs.hasKey("XVals")){
			mChart.getXAxis().setValueFormatter(new AxisValueFormatter(attrs.getArray("XVals").toArrayList()));
		}

		ReadableArray DataSets = attrs.getArray("DataSets");
		for(int i = 0; i < DataSets.size(); i++){
			ReadableMap values = DataSets.getMap(i);
			ReadableArray entries = values.getArray("Entry");
			ArrayList<RadarEntry> yVals = new ArrayList<RadarEntry>();
			for(int k = 0; k < entries.size(); k++){
				float value = (float)entries.getMap(k).getDouble("Val");
				int xIndex = entries.getMap(k).getInt("Index");
				// RadarEntry takes Index as its attached data object, not as a position. The chart
				// spaces entries by their order in the list, so list order, not Index, decides
				// each point's spoke.
				yVals.add(new RadarEntry(value, xIndex));
			}
			RadarDataSet radarDataSet = new RadarDataSet(yVals, values.getString("Label"));
			radarDataSet.setLineWidth(2.5f);
			ReadableArray colors = values.getArray("Colors");
			// Only the first colour string is used. Without Colors the colour stays 0, which is
			// fully transparent.
			int color = 0;
			if(colors  != null){
				color = Color.parseColor(colors.getString(0));
			}
			radarDataSet.setColor(color);

			// Fill is on only when DrawFilled is present and true, and only then is
			// DrawFilledColor read.
			if(values.hasKey("DrawFilled") && values.getBoolean("DrawFilled")){
                radarDataSet.setDrawFilled(true);
                if(values.hasKey("DrawFilledColor")){
                    radarDataSet.setFillColor(Color.parseColor(values.getString("DrawFilledColor")));
                }
            }else{
                radarDataSet.setDrawFilled(false);
            }
			if(values.hasKey("YValueFontSize")){
				radarDataSet.setValueTextSize((float)values.getDouble("YValueFontSize"));
			}
			data.addDataSet(radarDataSet);
		}
		mChart.setData(data);
		mChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTH_SIDED);
	}
}
