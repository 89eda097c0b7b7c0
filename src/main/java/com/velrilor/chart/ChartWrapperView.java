/*
 * Base layout that hosts one MPAndroidChart chart inside a React Native view. It applies the
 * settings shared by every chart type and forwards value selections to JavaScript as "topSelect"
 * events. A subclass constructor must assign mChart before calling init, because init and every
 * other method here use it. setDataSource plays a list of "update", "del" and "clean" events in
 * order; it hands dataset building to the subclass's updateDatasets and applies legend and x axis
 * settings itself. Afterwards it always tells the chart that its data changed and redraws it.
 */
package com.velrilor.chart;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.Collections;
import java.util.TreeSet;

/**
 * Generic wrapper layout to store a chart (bar, pie etc), this
 * way it can be added as a child to react native.
 */
public abstract class ChartWrapperView extends LinearLayout {

    /**
     * Stays null until a subclass assigns it, so no method may run before the subclass constructor
     * sets it.
     */
    protected Chart mChart = null;
    private final EventDispatcher mEventDispatcher;

    public ChartWrapperView(Context context) {
        super(context);
        // The context must be a ReactContext; any other context fails this cast during
        // construction.
        mEventDispatcher =
                ((ReactContext) context).getNativeModule(UIManagerModule.class).getEventDispatcher();
    }

    /**
     * Clear all datasets for the chart.
     */
    protected void clearDatasets() {
        mChart.clear();
    }

    /**
     * Remove a dataset for the chart, at the provided index.
     */
    protected void removeDatasets(int index) {
        // If the chart has no data yet, getData returns null and this throws. setDataSource
        // catches that, but any events after it are skipped.
        mChart.getData().removeDataSet(index);

    }

    /**
     * Sets up the chart, its selection listener, and adds it to this layout.
     */
    protected void init() {
        // The chart fills this layout in both directions.
        mChart.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mChart.setFocusable(true);
        mChart.setFocusableInTouchMode(true);
        // The text stays empty until setProperties supplies one.
        mChart.setNoDataText("");
        mChart.getLegend().setWordWrapEnabled(true);
        mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                WritableMap event = Arguments.createMap();
                event.putInt("datasetIndex", h.getDataSetIndex());
                // The entry index sent to JavaScript is the selected x value truncated to an int,
                // not the position of the entry in its list.
                event.putInt("entryIndex", (int) h.getX());
                ((ReactContext) getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "topSelect", event);
            }

            @Override
            public void onNothingSelected() {

            }
        });
        addView(mChart);
    }

    /**
     * Properties that are common across all charts.
     */
    public void setProperties(ReadableMap properties) {
        // A bad colour string or a wrongly typed value is only logged. Any settings before the
        // failing step stay applied, and the redraw below still runs.
        try {
            Description mDescription = new Description();

            if (properties.hasKey("NoDataTextDescription")) {
                mChart.setNoDataText(properties.getString("NoDataTextDescription"));
            } else {
                // Without "NoDataTextDescription" a fixed default text is shown, which replaces
                // the empty text set in init.
                mChart.setNoDataText("没有数据");
            }
            if (properties.hasKey("Description")) {
                mDescription.setText(properties.getString("Description"));
            } else {
                mDescription.setText("");
            }
            if (properties.hasKey("DescriptionFontSize")) {
                // The font size is read as an int, so a fractional size from JavaScript is not
                // kept as given.
                mDescription.setTextSize(properties.getInt("DescriptionFontSize"));
            }
            if (properties.hasKey("DescriptionColor")) {
                mDescription.setTextColor(Color.parseColor(properties.getString("DescriptionColor")));
            }

            // A fresh Description is built on each call, so a key left out now resets to its
            // default instead of keeping an earlier value.
            mChart.setDescription(mDescription);

            // Touch is turned off only for the exact string "False". Any other value, including
            // "false", or a missing key, turns it on.
            if (properties.hasKey("Enabled") && properties.getString("Enabled").equals("False")) {
                mChart.setTouchEnabled(false);
            } else {
                mChart.setTouchEnabled(true);
            }

        } catch (Exception ex) {
            Log.d("", ex.toString());
        }
        mChart.invalidate();
    }

    /**
     * Called for chart specific dataset updates. Each chart type handles it differently.
     */
    protected abstract void updateDatasets(ReadableMap sourceList);

    /**
     * Update the datasets for a MPAndroidChart instance based on the type
     * of datasource change.
     */
    public void setDataSource(ReadableMap dataSource) {
        try {
            // Nothing to do without a data source
            if (!dataSource.hasKey("dataSource")) {
                // Without the key nothing changes, and the method returns before the redraw at the
                // end.
                return;
            }
            // First grab the datasource from the ReadableMap, then loop each
            ReadableArray updateObj = dataSource.getArray("dataSource");
            String eventType;
            ReadableMap chartObj;
            ReadableMap chartData;
            ReadableMap chartLegend;
            ReadableMap chartXAxis;
            ReadableArray chartDataSets;
            // event object
            for (int i = 0; i < updateObj.size(); i++) {
                // Get the event type, this decides what action we take
                ReadableMap eventObj = updateObj.getMap(i);
                eventType = eventObj.getString("type");
                // A missing part becomes null, and each later lookup checks its parent first, so a
                // missing "dataBlob" leaves all four parts null without throwing.
                chartObj = eventObj.hasKey("dataBlob") ? eventObj.getMap("dataBlob") : null;
                chartData = (chartObj != null && chartObj.hasKey("ChartData")) ? chartObj.getMap("ChartData") : null;
                chartLegend = (chartObj != null && chartObj.hasKey("Legend")) ? chartObj.getMap("Legend") : null;
                chartXAxis = (chartObj != null && chartObj.hasKey("XAxis")) ? chartObj.getMap("XAxis") : null;
                chartDataSets = (chartData != null && chartData.hasKey("DataSets")) ? chartData.getArray("DataSets") : null;

                // Event types other than "update", "del" and "clean" are ignored without any
                // message.
                if (eventType.equals("update")) {
                    // Add the datasets, then apply the legend and x axis settings
                    updateDatasets(chartData);

                    // Legend
                    if (chartLegend != null) {
                        if (chartLegend.hasKey("FormSize")) {
                            mChart.getLegend().setFormSize((float)chartLegend.getDouble("FormSize"));
                        }
                        if (chartLegend.hasKey("Enabled")) {
                            mChart.getLegend().setEnabled(chartLegend.getBoolean("Enabled"));
                        }
                        if (chartLegend.hasKey("XOffset")) {
                            mChart.getLegend().setXOffset((float)chartLegend.getDouble("XOffset"));
                        }
                        if (chartLegend.hasKey("YOffset")) {
                            mChart.getLegend().setYOffset((float)chartLegend.getDouble("YOffset"));
                        }
                        if (chartLegend.hasKey("TextSize")) {
                            mChart.getLegend().setTextSize((float)chartLegend.getDouble("TextSize"));
                        }
                        if (chartLegend.hasKey("TextColor")) {
                            int color = Color.parseColor(chartLegend.getString("TextColor"));
                            mChart.getLegend().setTextColor(color);
                        }
                        if (chartLegend.hasKey("XEntrySpace")) {
                            mChart.getLegend().setXEntrySpace((float)chartLegend.getDouble("XEntrySpace"));
                        }
                        if (chartLegend.hasKey("YEntrySpace")) {
                            mChart.getLegend().setYEntrySpace((float)chartLegend.getDouble("YEntrySpace"));
                        }
                        if (chartLegend.hasKey("Position")) {
                            // An unknown position name falls back to BELOW_CHART_LEFT instead of
                            // failing.
                            mChart.getLegend().setPosition(GetLegendPosition(chartLegend.getString("Position")));
                        }
                    }
                    // XAxis
                    if (chartXAxis != null) {
                        if (chartXAxis.hasKey("Enabled")) {
                            mChart.getXAxis().setEnabled(chartXAxis.getBoolean("Enabled"));
                        }
                        if (chartXAxis.hasKey("XOffset")) {
                            mChart.getXAxis().setXOffset((float)chartXAxis.getDouble("XOffset"));
                        }
                        if (chartXAxis.hasKey("YOffset")) {
                            mChart.getXAxis().setYOffset((float)chartXAxis.getDouble("YOffset"));
                        }
                        if (chartXAxis.hasKey("TextSize")) {
                            mChart.getXAxis().setTextSize((float)chartXAxis.getDouble("TextSize"));
                        }
                        if (chartXAxis.hasKey("TextColor")) {
                            int color = Color.parseColor(chartXAxis.getString("TextColor"));
                            mChart.getXAxis().setTextColor(color);
                        }
                        if (chartXAxis.hasKey("DrawAxisLine")) {
                            mChart.getXAxis().setDrawAxisLine(chartXAxis.getBoolean("DrawAxisLine"));
                        }
                        if (chartXAxis.hasKey("DrawGridLines")) {
                            mChart.getXAxis().setDrawGridLines(chartXAxis.getBoolean("DrawGridLines"));
                        }
                        if (chartXAxis.hasKey("DrawLabels")) {
                            mChart.getXAxis().setDrawLabels(chartXAxis.getBoolean("DrawLabels"));
                        }
                        if (chartXAxis.hasKey("GridLineWidth")) {
                            mChart.getXAxis().setGridLineWidth((float)chartXAxis.getDouble("GridLineWidth"));
                        }
                        if (chartXAxis.hasKey("AxisLineWidth")) {
                            mChart.getXAxis().setAxisLineWidth((float)chartXAxis.getDouble("AxisLineWidth"));
                        }
                        if (chartXAxis.hasKey("GridColor")) {
                            int color = Color.parseColor(chartXAxis.getString("GridColor"));
                            mChart.getXAxis().setGridColor(color);
                        }
                        if (chartXAxis.hasKey("AxisLineColor")) {
                            int color = Color.parseColor(chartXAxis.getString("AxisLineColor"));
                            mChart.getXAxis().setAxisLineColor(color);
                        }
                        if (chartXAxis.hasKey("Position")) {
                            // This runs after updateDatasets, so it overrides the BOTH_SIDED
                            // position that each subclass sets.
                            mChart.getXAxis().setPosition(GetXAixsLabelPosition(chartXAxis.getString("Position")));
                        }
                    }
                } else if (eventType.equals("del")) {
                    // Remove the datasets at the given indexes, highest first, so each index still
                    // names a set of the list as it was. A "del" without "DataSets" throws.
                    TreeSet<Integer> indexes = new TreeSet<Integer>(Collections.reverseOrder());
                    for (int j = 0; j < chartDataSets.size(); j++) {
                        indexes.add(chartDataSets.getMap(j).getInt("Index"));
                    }
                    // For example, indexes 0 and 2 are removed as 2 and then 0. Removing 0 first
                    // would shift the old set 2 down to index 1. Duplicate indexes collapse to one
                    // removal.
                    for (int index : indexes) {
                        removeDatasets(index);
                    }
                } else if (eventType.equals("clean")) {
                    // Remove all data from the chart
                    clearDatasets();
                }
            }
        } catch (Exception ex) {
            // Events before the failing one stay applied, and events after it are skipped.
            Log.d("",ex.toString());
        }

        // This runs even after an error, so the chart recalculates and redraws whatever state the
        // events left behind.
        mChart.notifyDataSetChanged();
        mChart.invalidate();
    }

    /**
     * Maps a position name to the library enum. A null or unknown name gives BELOW_CHART_LEFT, and
     * calling equals on the literal keeps a null argument from throwing.
     */
    static Legend.LegendPosition GetLegendPosition(String _Position) {
        Legend.LegendPosition levendPositionEnum = Legend.LegendPosition.BELOW_CHART_LEFT;

        if ("RIGHT_OF_CHART".equals(_Position))
            levendPositionEnum = Legend.LegendPosition.RIGHT_OF_CHART;
        else if ("RIGHT_OF_CHART_CENTER".equals(_Position))
            levendPositionEnum = Legend.LegendPosition.RIGHT_OF_CHART_CENTER;
        else if ("RIGHT_OF_CHART_INSIDE".equals(_Position))
            levendPositionEnum = Legend.LegendPosition.RIGHT_OF_CHART_INSIDE;
        else if ("LEFT_OF_CHART".equals(_Position))
            levendPositionEnum = Legend.LegendPosition.LEFT_OF_CHART;
        else if ("LEFT_OF_CHART_CENTER".equals(_Position))
            levendPositionEnum = Legend.LegendPosition.LEFT_OF_CHART_CENTER;
        else if ("LEFT_OF_CHART_INSIDE".equals(_Position))
            levendPositionEnum = Legend.LegendPosition.LEFT_OF_CHART_INSIDE;
        else if ("BELOW_CHART_LEFT".equals(_Position))
            levendPositionEnum = Legend.LegendPosition.BELOW_CHART_LEFT;
        else if ("BELOW_CHART_RIGHT".equals(_Position))
            levendPositionEnum = Legend.LegendPosition.BELOW_CHART_RIGHT;
        else if ("BELOW_CHART_CENTER".equals(_Position))
            levendPositionEnum = Legend.LegendPosition.BELOW_CHART_CENTER;
        else if ("ABOVE_CHART_LEFT".equals(_Position))
            levendPositionEnum = Legend.LegendPosition.ABOVE_CHART_LEFT;
        else if ("ABOVE_CHART_RIGHT".equals(_Position))
            levendPositionEnum = Legend.LegendPosition.ABOVE_CHART_RIGHT;
        else if ("ABOVE_CHART_CENTER".equals(_Position))
            levendPositionEnum = Legend.LegendPosition.ABOVE_CHART_CENTER;
        else if ("PIECHART_CENTER".equals(_Position))
            levendPositionEnum = Legend.LegendPosition.PIECHART_CENTER;

        return levendPositionEnum;
    }

    /**
     * Maps a label position name to the library enum. A null or unknown name gives BOTH_SIDED, the
     * same position the subclasses set by default.
     */
    static XAxis.XAxisPosition GetXAixsLabelPosition(String _Position) {
        XAxis.XAxisPosition position = XAxis.XAxisPosition.BOTH_SIDED;

        if ("TOP".equals(_Position))
            position = XAxis.XAxisPosition.TOP;
        else if ("BOTTOM".equals(_Position))
            position = XAxis.XAxisPosition.BOTTOM;
        else if ("BOTH_SIDED".equals(_Position))
            position = XAxis.XAxisPosition.BOTH_SIDED;
        else if ("TOP_INSIDE".equals(_Position))
            position = XAxis.XAxisPosition.TOP_INSIDE;
        else if ("BOTTOM_INSIDE".equals(_Position))
            position = XAxis.XAxisPosition.BOTTOM_INSIDE;

        return position;
    }
}
