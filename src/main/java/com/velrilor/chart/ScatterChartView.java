/*
 * Builds a ScatterChart from a React Native attribute map. updateDatasets turns each entry of
 * DataSets into a ScatterDataSet of points at x = Index and y = Val, with optional shape, shape
 * size and value text size, all tied to the left y axis. When XVals is given, the x axis ends half
 * a unit past the last index, matching the -0.5 minimum the constructor sets.
 */
package com.velrilor.chart;

import android.content.Context;
import android.graphics.Color;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;

import java.util.ArrayList;

public class ScatterChartView extends ChartWrapperView{
    public ScatterChartView(Context context){
        super(context);
        mChart = new ScatterChart(context);

        mChart.getXAxis().setAvoidFirstLastClipping(true);
        mChart.getXAxis().setGranularityEnabled(true);
        // Together with the maximum set from XVals, 4 labels give a range of -0.5 to 3.5. Points
        // at 0 and 3 then sit half a unit in from the axis edges.
        mChart.getXAxis().setAxisMinimum(-0.5f);

        init();
    }

    /**
     * Maps a shape name to a ScatterShape by exact, case-sensitive match. Null, empty or any other
     * name, such as "circle", falls back to SQUARE.
     */
    private static ScatterChart.ScatterShape getShape(String shape){
        if(shape == null || shape.isEmpty()){
            return ScatterChart.ScatterShape.SQUARE;
        }else if(shape.equals("SQUARE")){
            return ScatterChart.ScatterShape.SQUARE;
        }else if(shape.equals("CIRCLE")){
            return ScatterChart.ScatterShape.CIRCLE;
        }else if(shape.equals("TRIANGLE")){
            return ScatterChart.ScatterShape.TRIANGLE;
        }else if(shape.equals("CROSS")){
            return ScatterChart.ScatterShape.CROSS;
        }else if(shape.equals("X")){
            return ScatterChart.ScatterShape.X;
        }else{
            return ScatterChart.ScatterShape.SQUARE;
        }
    }

    @Override
    protected void updateDatasets(ReadableMap attrs){
        ScatterData data = (ScatterData)mChart.getData();
        if(data == null){
            data = new ScatterData();
        }
        if(attrs.hasKey("XVals")){
            ReadableArray xvals = attrs.getArray("XVals");
            mChart.getXAxis().setValueFormatter(new AxisValueFormatter(attrs.getArray("XVals").toArrayList()));
            mChart.getXAxis().setAxisMaximum(xvals.size() - 0.5f);
        }

        ReadableArray DataSets = attrs.getArray("DataSets");
        for(int i = 0; i < DataSets.size(); i++){
            ReadableMap values = DataSets.getMap(i);
            ReadableArray entries = values.getArray("Entry");
            ArrayList<Entry> yVals = new ArrayList<Entry>();
            for(int k = 0; k < entries.size(); k++){
                float value = (float)entries.getMap(k).getDouble("Val");
                int xIndex = entries.getMap(k).getInt("Index");
                yVals.add(new Entry(xIndex, value));
            }

            ScatterDataSet scatterDataSet = new ScatterDataSet(yVals, values.getString("Label"));
            // Without Shape or ShapeSize, the data set keeps the library's defaults.
            if(values.hasKey("Shape")){
                scatterDataSet.setScatterShape(getShape(values.getString("Shape")));
            }
            if(values.hasKey("ShapeSize")){
                scatterDataSet.setScatterShapeSize((float)values.getDouble("ShapeSize"));
            }
            ReadableArray colors = values.getArray("Colors");
            // Only the first colour string is used. Without Colors the colour stays 0, which is
            // fully transparent.
            int color = 0;
            if(colors  != null){
                color = Color.parseColor(colors.getString(0));
            }
            scatterDataSet.setColor(color);

            // Ties every set to the left y axis, so its values are scaled against that axis.
            scatterDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
            if(values.hasKey("YValueFontSize")){
                scatterDataSet.setValueTextSize((float)values.getDouble("YValueFontSize"));
            }

            data.addDataSet(scatterDataSet);
        }
        mChart.setData(data);
        mChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTH_SIDED);
    }
}
