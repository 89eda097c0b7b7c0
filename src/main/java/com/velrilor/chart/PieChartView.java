/*
 * Builds a PieChart from a React Native attribute map. setProperties handles the centre text,
 * percent or one-decimal value formatting and slice labels. updateDatasets turns DataSets into a
 * PieDataSet whose slices are labelled from XVals. The two methods share isValueOusideSlice:
 * updateDatasets sets it when any slice is under a tenth of the total, and setProperties then
 * leaves slice labels off instead of turning them back on.
 */
package com.velrilor.chart;

import android.content.Context;
import android.graphics.Color;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.formatter.PercentFormatter;

import java.util.ArrayList;

public class PieChartView extends ChartWrapperView{
	/**
	 * Written by updateDatasets from the last data set it processes and read by setProperties. It
	 * is false until updateDatasets has found a small slice.
	 */
	private boolean isValueOusideSlice = false;
	private boolean isPercentFormat = false;

	public PieChartView(Context context){
		super(context);
		mChart = new PieChart(context);
		init();
	}

	@Override
	public void setProperties(ReadableMap attrs){
		super.setProperties(attrs);
		if(attrs.hasKey("CenterText")){
			((PieChart)mChart).setCenterText(attrs.getString("CenterText"));
		}

		if(attrs.hasKey("DrawCenterText") && !attrs.getBoolean("DrawCenterText")){
			((PieChart)mChart).setDrawCenterText(false);
		}else{
			((PieChart)mChart).setDrawCenterText(true);
		}

        // Reset on each call, so a map without UsePercentValues goes back to one-decimal values.
        // The formatter is applied only when the chart already has data at this point.
        isPercentFormat = false;
		if(attrs.hasKey("UsePercentValues") && attrs.getBoolean("UsePercentValues")){
            isPercentFormat = true;
		}        
		if(mChart != null && mChart.getData() != null){
	        if(isPercentFormat){
	            mChart.getData().setValueFormatter(new PercentFormatter());
	        }else{
	            mChart.getData().setValueFormatter(new DefaultValueFormatter(1));
	        }
	    }

		if(attrs.hasKey("DrawSliceText") && !attrs.getBoolean("DrawSliceText")){
			((PieChart)mChart).setDrawSliceText(false);
		}else{
            // When values are drawn outside the slices, slice labels are not re-enabled here,
            // keeping the state updateDatasets set.
            if(!isValueOusideSlice){
                ((PieChart)mChart).setDrawSliceText(true);
            }
		}
	}

	@Override
	protected void updateDatasets(ReadableMap attrs){
		PieData data = (PieData)mChart.getData();
		if(data == null){
			data = new PieData();
		}
		ReadableArray xvals = null;
		if(attrs.hasKey("XVals")){
			xvals = attrs.getArray("XVals");
		}
		ReadableArray DataSets = attrs.getArray("DataSets");
		for(int i = 0; i < DataSets.size(); i++){
			ReadableMap values = DataSets.getMap(i);
			ReadableArray entries = values.getArray("Entry");
			ArrayList<PieEntry> yVals = new ArrayList<PieEntry>();
            float totalValue = 0;
			for(int k = 0; k < entries.size(); k++){
				float value = (float)entries.getMap(k).getDouble("Val");
				int xIndex = entries.getMap(k).getInt("Index");
				// An entry is kept only if XVals exists and Index falls inside it, because the
				// slice label is XVals[Index]. Dropped entries are also left out of totalValue.
				if(xvals != null && xIndex < xvals.size()){
					yVals.add(new PieEntry(value, xvals.getString(xIndex) ));
                    totalValue += value;
				}
			}
			PieDataSet pieDataSet = new PieDataSet(yVals, values.getString("Label"));
			ReadableArray colors = values.getArray("Colors");
			// Every colour in Colors is parsed and passed on in order. parseColor throws on a
			// string it cannot parse.
			int[] array = new int[colors.size()];
            for (int a = 0; a < colors.size(); a++) {
                array[a] = Color.parseColor(colors.getString(a));
            }
			pieDataSet.setColors(array);

			if(values.hasKey("YValueFontSize")){
				pieDataSet.setValueTextSize((float)values.getDouble("YValueFontSize"));
			}
			// A pie draws one data set, so the new one replaces the old.
			data.setDataSet(pieDataSet);
            // Slices smaller than a tenth of the total get their values drawn outside
            isValueOusideSlice = false;
            // For example, values 50, 40 and 5 give a total of 95 and a threshold of 9.5, so the
            // slice of 5 moves all values outside. The flag is reset for each data set, so the
            // last one decides.
            for(int a = 0; a < yVals.size(); a++) {
                if(yVals.get(a).getValue() < (totalValue / 10)){
                    isValueOusideSlice = true;
                    break;
                }
            }
            if(isValueOusideSlice){
                ((PieChart)mChart).setDrawSliceText(false);
                pieDataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
                // Sets black value text for the whole PieData. Nothing here sets the colour back
                // on a later update that has no small slice.
                data.setValueTextColor(Color.BLACK);
            }
		}
		mChart.setData(data);
	}
}
