/*
 * Robolectric tests that drive the chart view managers through React Native's UIManagerModule, the
 * same way the JS host creates and updates views, and then inspect the MPAndroidChart chart held
 * by each wrapper. Props are written as JSON with ' for ", turned into React maps, and sent
 * through createView or updateView. The static builders nest data sets inside an update event
 * inside the dataSource list. The tests check how update, del, clean and properties events shape
 * data, axes and styling, and that taps on entries reach JS as topSelect lines logged under the
 * ReactNativeJS tag.
 */
package com.velrilor.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.facebook.react.uimanager.UIManagerModule;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.*;
import com.velrilor.smc.JsonUtils;
import com.velrilor.smoone.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChartViewsTest {
    /**
     * XVals fragment with a trailing comma, so that it can sit directly before a 'DataSets'
     * fragment inside ChartData.
     */
    private static final String ABC = "'XVals':['A','B','C'],";
    private UIManagerModule ui;
    /**
     * create pre-increments this, so the first view of a test gets tag 11; update reuses the
     * current value, so it only ever reaches the most recently created view.
     */
    private int tag = 10;

    @Before
    public void setUp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Relies on the React context already existing once the activity's setup() returns.
        ui = activity.getReactInstanceManager().getCurrentReactContext().getNativeModule(UIManagerModule.class);
    }

    /** Creates a chart view through its manager, as the host does; JSON props with ' for ". */
    private <T extends Chart<?>> T create(String name, String props) throws Exception {
        // Root tag 1 for every view; every apostrophe becomes a quote, so a prop value here can
        // never hold a literal apostrophe.
        ui.createView(++tag, name, 1, JsonUtils.jsonToReact(new JSONObject(props.replace('\'', '"'))));
        // Runs the queued UI operations so that resolveView finds the new view.
        shadowOf(Looper.getMainLooper()).idle();
        // Unchecked cast: the expected chart type comes from the caller's assignment, and a wrong
        // type only fails where the result is used.
        return (T) ((ChartWrapperView) ui.resolveView(tag)).getChildAt(0);
    }

    private void update(String name, String props) throws Exception {
        ui.updateView(tag, name, JsonUtils.jsonToReact(new JSONObject(props.replace('\'', '"'))));
    }

    /**
     * For example events("{'type':'clean'}") gives
     * {'dataSource':{'dataSource':[{'type':'clean'}]}}; several events keep their order in the
     * array.
     */
    private static String events(String... events) {
        return "{'dataSource':{'dataSource':[" + String.join(",", events) + "]}}";
    }

    /**
     * Ends with "}}}", which the first test swaps for extra blocks that then sit beside ChartData
     * inside dataBlob.
     */
    private static String update(String chartData) {
        return "{'type':'update','dataBlob':{'ChartData':{" + chartData + "}}}";
    }

    /**
     * more is spliced in between Colors and Entry, so it must end with a comma; vals are raw JSON,
     * so quoted strings such as '10,2,4,8' pass through as strings.
     */
    private static String set(String label, String more, String... vals) {
        StringBuilder entries = new StringBuilder();
        for (int i = 0; i < vals.length; i++) {
            // Index counts from 0: set("a", "", "1", "2") gives the entries
            // {'Index':0,'Val':1},{'Index':1,'Val':2}.
            entries.append(i == 0 ? "" : ",").append("{'Index':").append(i).append(",'Val':").append(vals[i]).append('}');
        }
        return "{'Label':'" + label + "','Colors':['#FF0000']," + more + "'Entry':[" + entries + "]}";
    }

    private static List<String> labels(ChartData<?> data) {
        List<String> labels = new ArrayList<>();
        for (DataSet<?> set : data.getDataSets()) {
            labels.add(set.getLabel());
        }
        return labels;
    }

    /**
     * A down and an up at the same point and time, which the chart reads as a tap that can
     * highlight the entry under it.
     */
    private static void tap(Chart<?> chart, float x, float y) {
        long t = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void updateBuildsEachChartTypesData() throws Exception {
        // Closes ChartData and then adds Legend and XAxis as its siblings; the three closing
        // braces restore the nesting that the replaced "}}}" held.
        String blocks = "},'Legend':{'Enabled':true},'XAxis':{'Position':'BOTTOM'}}}";
        BarChart bars = create("MPBarChart", events(update(ABC + "'DataSets':[" + set("a", "", "1", "2", "3") + ","
                + set("b", "", "4", "5", "6") + "]").replace("}}}", blocks)));
        // With two sets the bars are grouped: the second set's entry 1 sits at 1.73, the axis
        // grows to 3 and labels are centred, so the x 1.5 between groups reads "B".
        assertEquals(0.43f, bars.getBarData().getBarWidth(), 1e-5);
        assertEquals(3f, bars.getXAxis().getAxisMaximum(), 0);
        assertTrue(bars.getXAxis().isCenterAxisLabelsEnabled());
        assertEquals(1.73f, bars.getBarData().getDataSetByIndex(1).getEntryForIndex(1).getX(), 1e-5);
        assertEquals("B", bars.getXAxis().getValueFormatter().getFormattedValue(1.5f));
        assertEquals(Color.RED, bars.getBarData().getDataSetByIndex(0).getColor());
        assertEquals(XAxis.XAxisPosition.BOTTOM, bars.getXAxis().getPosition());
        // A single set is not grouped, so the axis ends at the last index, 2, and labels stay on
        // the entries.
        Chart<?> bar = create("MPBarChart", events(update(ABC + "'DataSets':[" + set("a", "", "1", "2", "3") + "]")));
        assertEquals(2f, bar.getXAxis().getAxisMaximum(), 0);
        assertFalse(bar.getXAxis().isCenterAxisLabelsEnabled());
        // Without XVals the axis still ends at the last index.
        Chart<?> unlabelled = create("MPBarChart", events(update("'DataSets':[" + set("a", "", "1", "2", "3") + "]")));
        assertEquals(2f, unlabelled.getXAxis().getAxisMaximum(), 0);

        // XVals become slice labels, while values are drawn outside the slices in black and entry
        // labels stay off.
        PieChart pie = create("MPPieChart", events(update(ABC + "'DataSets':[" + set("p", "", "50", "45", "5") + "]")));
        PieDataSet slices = pie.getData().getDataSetByIndex(0);
        assertEquals("C", slices.getEntryForIndex(2).getLabel());
        assertEquals(PieDataSet.ValuePosition.OUTSIDE_SLICE, slices.getYValuePosition());
        assertEquals(Color.BLACK, slices.getValueTextColor());
        assertFalse(pie.isDrawEntryLabelsEnabled());
        // An update replaces the data sets rather than adding to them, so only q remains.
        update("MPPieChart", events(update(ABC + "'DataSets':[" + set("q", "", "1") + "]")));
        assertEquals(List.of("q"), labels(pie.getData()));

        // The same fill keys are read for both line and radar sets; CubicEnabled is checked only
        // on the line.
        String fill = "'DrawFilled':true,'DrawFilledColor':'#0000FF','CubicEnabled':true,";
        LineDataSet line = (LineDataSet) create("MPLineChart", events(update(ABC + "'DataSets':[" + set("l", fill, "1", "2") + "]")))
                .getData().getDataSetByIndex(0);
        RadarDataSet web = (RadarDataSet) create("MPRadarChart", events(update(ABC + "'DataSets':[" + set("r", fill, "1", "2") + "]")))
                .getData().getDataSetByIndex(0);
        assertTrue(line.isDrawFilledEnabled() && web.isDrawFilledEnabled());
        assertEquals(Color.BLUE, line.getFillColor());
        assertEquals(Color.BLUE, web.getFillColor());
        assertEquals(LineDataSet.Mode.CUBIC_BEZIER, line.getMode());

        // One string value holds four numbers; the assertion reads them as high, low, open and
        // close, in that order.
        Chart<?> candles = create("MPCandleChart", events(update(ABC + "'DataSets':[" + set("c", "", "'10,2,4,8'") + "]")
                .replace("}}}", blocks)));
        CandleEntry candle = (CandleEntry) candles.getData().getDataSetByIndex(0).getEntryForIndex(0);
        assertEquals("10.0 2.0 4.0 8.0", candle.getHigh() + " " + candle.getLow() + " " + candle.getOpen() + " " + candle.getClose());
        assertTrue(candles.getLegend().isEnabled());

        // Replacing "}]" puts Size into the last entry, here the only one.
        Chart<?> bubbles = create("MPBubbleChart", events(update(ABC + "'DataSets':[" + set("b", "", "1").replace("}]", ",'Size':7}]") + "]")));
        assertEquals(7f, ((BubbleEntry) bubbles.getData().getDataSetByIndex(0).getEntryForIndex(0)).getSize(), 0);

        Chart<?> scatter = create("MPScatterChart", events(update("'XVals':['A','B','C','D'],'DataSets':["
                + set("s", "'Shape':'CIRCLE','ShapeSize':12,", "1") + "]")));
        ScatterDataSet points = (ScatterDataSet) scatter.getData().getDataSetByIndex(0);
        assertEquals(ScatterChart.ScatterShape.CIRCLE, points.getScatterShape());
        assertEquals(12f, points.getScatterShapeSize(), 0);
        // Four labels with half a step of padding on each side give -0.5 to 3.5.
        assertEquals(-0.5f, scatter.getXAxis().getAxisMinimum(), 0);
        assertEquals(3.5f, scatter.getXAxis().getAxisMaximum(), 0);
    }

    @Test
    public void delRemovesTheGivenSetsAndCleanEmptiesTheChart() throws Exception {
        Chart<?> chart = create("MPLineChart", events(update("'DataSets':[" + set("a", "", "1") + ","
                + set("b", "", "1") + "," + set("c", "", "1") + "]")));
        // Indexes 0 and 1 remove sets a and b, leaving c.
        update("MPLineChart", events("{'type':'del','dataBlob':{'ChartData':{'DataSets':[{'Index':0},{'Index':1}]}}}"));
        assertEquals(List.of("c"), labels(chart.getData()));
        update("MPLineChart", events("{'type':'clean'}"));
        assertNull(chart.getData());
    }

    @Test
    public void setPropertiesSetsTextsTouchAndPieOptions() throws Exception {
        PieChart pie = create("MPPieChart", events(update(ABC + "'DataSets':[" + set("p", "", "25", "35", "40") + "]")));
        // Sent as a top-level 'properties' prop, not as an event in the dataSource list.
        update("MPPieChart", "{'properties':{'CenterText':'mid','DrawCenterText':false,'UsePercentValues':true,"
                + "'DrawSliceText':false,'Description':'d','DescriptionFontSize':12,'DescriptionColor':'#00FF00'}}");
        // No NoDataTextDescription is given here, so the default no-data text is expected to
        // remain.
        assertEquals("没有数据", pie.getNoDataText());
        assertEquals("d", pie.getDescription().getText());
        assertEquals(12f, pie.getDescription().getTextSize(), 0);
        assertEquals(Color.GREEN, pie.getDescription().getTextColor());
        assertEquals("mid", pie.getCenterText());
        assertFalse(pie.isDrawCenterTextEnabled() || pie.isDrawEntryLabelsEnabled());
        // UsePercentValues switches the value formatter, so 25 is shown as "25.0 %".
        assertEquals("25.0 %", pie.getData().getDataSetByIndex(0).getValueFormatter().getFormattedValue(25f));

        // The assertions below expect the keys that this map omits to return to their defaults:
        // percent formatting off, centre text and entry labels on.
        update("MPPieChart", "{'properties':{'NoDataTextDescription':'none','Enabled':'False'}}");
        assertEquals("none", pie.getNoDataText());
        assertEquals("25.0", pie.getData().getDataSetByIndex(0).getValueFormatter().getFormattedValue(25f));
        assertTrue(pie.isDrawCenterTextEnabled() && pie.isDrawEntryLabelsEnabled());
        // Clears earlier logs so that only a topSelect from this tap could show up.
        ShadowLog.clear();
        tap(pie, pie.getWidth() / 2f + 1, pie.getHeight() / 2f);
        assertTrue(ShadowLog.getLogsForTag("ReactNativeJS").isEmpty());
    }

    @Test
    public void selectingAnEntrySendsTopSelect() throws Exception {
        PieChart pie = create("MPPieChart", events(update(ABC + "'DataSets':[" + set("p", "", "50", "45", "5") + "]")));
        // Kept because the next create moves tag on to the bar chart.
        int pieTag = tag;
        BarChart bars = create("MPBarChart", events(update(ABC + "'DataSets':[" + set("a", "", "1", "2", "3") + ","
                + set("b", "", "4", "5", "6") + "]")));
        ShadowLog.clear();
        // Slices run clockwise from the top: left of the centre lies in the second slice (50..95 %).
        tap(pie, pie.getWidth() / 4f, pie.getHeight() / 2f);
        // Set b's third bar (value 6, the highest) stands at x 2.73 on the axis 0..3.
        tap(bars, bars.getWidth() * 2.73f / 3, 0);
        // Log lines come in tap order: first the pie, then the bars.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ReactNativeJS");
        assertEquals("receiveEvent " + pieTag + " topSelect {\"datasetIndex\":0,\"entryIndex\":1}", logs.get(0).msg);
        assertEquals("receiveEvent " + tag + " topSelect {\"datasetIndex\":1,\"entryIndex\":2}", logs.get(1).msg);
    }
}
