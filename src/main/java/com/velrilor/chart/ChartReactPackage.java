/*
 * Builds all seven chart managers from the one ChartManager class. They differ only in the JS name
 * and in the constructor reference passed as the factory. Adding a chart type therefore needs one
 * more list entry and a ChartWrapperView subclass with a (Context) constructor. React Native
 * matches each JS component to its manager by the name, then builds views through the factory.
 */
package com.velrilor.chart;

import android.content.Context;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Exposes the chart views to JS, one view manager each; the "properties" prop goes to
 * setProperties, the "dataSource" prop to setDataSource.
 */
public class ChartReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // An empty list means the charts expose no module methods, only views.
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Arrays.<ViewManager>asList(
                new ChartManager("MPBarChart", BarChartView::new),
                new ChartManager("MPPieChart", PieChartView::new),
                new ChartManager("MPLineChart", LineChartView::new),
                new ChartManager("MPBubbleChart", BubbleChartView::new),
                new ChartManager("MPCandleChart", CandleChartView::new),
                new ChartManager("MPRadarChart", RadarChartView::new),
                new ChartManager("MPScatterChart", ScatterChartView::new));
    }

    /**
     * Has the same shape as the chart views' (Context) constructors, so BarChartView::new and the
     * others fit it as factories.
     */
    interface ViewFactory {
        ChartWrapperView create(Context context);
    }

    public static class ChartManager extends SimpleViewManager<ChartWrapperView> {

        /**
         * getName returns this value, and React Native finds the manager by it, for example
         * "MPBarChart".
         */
        private final String mName;
        private final ViewFactory mFactory;

        ChartManager(String name, ViewFactory factory) {
            mName = name;
            mFactory = factory;
        }

        @Override
        public String getName() {
            return mName;
        }

        @Override
        protected ChartWrapperView createViewInstance(ThemedReactContext context) {
            // ThemedReactContext is an Android Context, so it goes straight to the view
            // constructor. Each call makes a new view.
            return mFactory.create(context);
        }

        /**
         * React Native calls this with the prop's ReadableMap whenever JS sets it. The view alone
         * interprets the map's contents.
         */
        @ReactProp(name = "properties")
        public void setProperties(ChartWrapperView view, ReadableMap properties) {
            view.setProperties(properties);
        }

        /**
         * Same pattern as setProperties, for the chart's data instead of its settings.
         */
        @ReactProp(name = "dataSource")
        public void setDataSource(ChartWrapperView view, ReadableMap dataSource) {
            view.setDataSource(dataSource);
        }
    }
}
