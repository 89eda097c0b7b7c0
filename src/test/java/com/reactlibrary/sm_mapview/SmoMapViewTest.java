/*
 * Robolectric tests of SmoMapView with native graphics, so drawn pixels can be read back. show
 * creates the view under tag 11 and draws it so the map loads. send packs tags, routes or search
 * points into a {Source, Type, key} map and delivers it through COMMAND_ON_RECEIVE. Results are
 * checked through the AMap's on-screen markers, their icon bitmaps, the visible region and pixel
 * colours. props, draw, idle, swipe and assertNear are package-private statics, so
 * SmoMapTrimViewTest reuses them.
 */
package com.reactlibrary.sm_mapview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.*;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.*;
import com.facebook.react.bridge.*;
import com.facebook.react.uimanager.UIManagerModule;
import com.velrilor.smoone.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SmoMapViewTest {
    /**
     * Corners of a 0.05° square: A south-west, B north-east, C north-west, D south-east. They
     * serve as tag spots and route points.
     */
    private static final LatLng A = new LatLng(39.90, 116.40), B = new LatLng(39.95, 116.45),
            C = new LatLng(39.95, 116.40), D = new LatLng(39.90, 116.45);
    private MainActivity activity;
    private UIManagerModule ui;
    private SmoMapView view;
    private AMap map;

    /**
     * Puts one typed value. A value of any other type, such as an Integer, is left out without
     * notice, so callers pass 12.0 rather than 12.
     */
    static WritableMap props(String key, Object value) {
        WritableMap props = Arguments.createMap();
        if (value instanceof String) props.putString(key, (String) value);
        if (value instanceof Double) props.putDouble(key, (Double) value);
        if (value instanceof Boolean) props.putBoolean(key, (Boolean) value);
        return props;
    }

    /** Draws the view as the screen would; AMap calls onMapLoaded once it has been drawn. */
    static Bitmap draw(View view) {
        idle(0);
        // Sized to the laid-out view. A view with zero width or height would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Runs the work the draw posted before the caller inspects the map.
        idle(0);
        return bitmap;
    }

    static void idle(long ms) {
        // Advances the paused main looper's clock by ms and runs every task due by then. idle(0)
        // runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A finger put down at (x, y), moved by (dx, dy) and lifted: a tap when both are 0. */
    static void swipe(View map, float x, float y, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Five steps 20 ms apart, the fifth being the ACTION_UP at (x+dx, y+dy). For example, dx
        // 50 places the moves at x+10, x+20, x+30 and x+40, and the lift at x+50.
        for (int i = 1; i <= 5; i++) {
            idle(20);
            map.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, i < 5 ? MotionEvent.ACTION_MOVE
                    : MotionEvent.ACTION_UP, x + dx * i / 5, y + dy * i / 5, 0));
        }
        // A second after the lift lets the map finish any camera change and its callbacks.
        idle(1000);
    }

    static void assertNear(double lat, double lon, LatLng actual, double delta) {
        assertEquals(lat, actual.latitude, delta);
        assertEquals(lon, actual.longitude, delta);
    }

    private void show(WritableMap props) {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ui = activity.getReactInstanceManager().getCurrentReactContext().getNativeModule(UIManagerModule.class);
        // React tag 11 under root tag 1. send and the logged events target the same tag.
        ui.createView(11, "sm_mapview_SmoMapView", 1, props);
        view = (SmoMapView) ui.resolveView(11);
        map = view.aMap;
        draw(view);
    }

    private void send(String type, String key, WritableMap... items) {
        // A key of "Tag" marks tag data, and any other key marks route data, so send("Search",
        // "Point", …) sends Source "Route".
        WritableMap data = props("Source", key.equals("Tag") ? "Tag" : "Route");
        data.putString("Type", type);
        data.putArray(key, array(items));
        // The command's arguments are an array holding the one data map. idle(0) then runs what
        // the view posts in reply.
        ui.dispatchViewManagerCommand(11, SmoMapViewManager.COMMAND_ON_RECEIVE, array(data));
        idle(0);
    }

    private static WritableArray array(WritableMap... maps) {
        WritableArray array = Arguments.createArray();
        for (WritableMap map : maps) array.pushMap(map);
        return array;
    }

    /** Its Description, "点" + id, comes URL-encoded as from JS. */
    private static WritableMap point(String id, LatLng at) throws Exception {
        // Encoded, so finding the marker by the plain title "点" + id shows that the view decodes
        // Description.
        WritableMap point = props("Description", URLEncoder.encode("点" + id, "UTF-8"));
        point.putString("ID", id);
        point.putDouble("Latitude", at.latitude);
        point.putDouble("Longitude", at.longitude);
        return point;
    }

    private static WritableMap route(String id, WritableMap... points) {
        WritableMap route = props("ID", id);
        route.putArray("Point", array(points));
        return route;
    }

    private Marker marker(String title) {
        // Returns null when no on-screen marker has the title, which the assertNull checks rely
        // on.
        for (Marker marker : map.getMapScreenMarkers()) if (title.equals(marker.getTitle())) return marker;
        return null;
    }

    private boolean hasIcon(String title, int drawable) {
        // sameAs compares size, config and every pixel of the first icon with the drawable's
        // bitmap. It throws NullPointerException if no marker has the title.
        return marker(title).getIcons().get(0).getBitmap()
                .sameAs(BitmapDescriptorFactory.fromResource(drawable).getBitmap());
    }

    private boolean inView(LatLng... points) {
        // Any one point outside the camera's current visible bounds makes the result false.
        for (LatLng p : points) if (!map.getProjection().getVisibleRegion().latLngBounds.contains(p)) return false;
        return true;
    }

    /** Whether a line a-b is drawn in the routes' blue at its middle. */
    private boolean line(LatLng a, LatLng b) {
        Bitmap bitmap = draw(view);
        // Projects both ends to screen pixels and samples the midpoint. For A and C that is
        // halfway along their shared longitude.
        Point pa = map.getProjection().toScreenLocation(a), pb = map.getProjection().toScreenLocation(b);
        int x = (pa.x + pb.x) / 2, y = (pa.y + pb.y) / 2;
        // A midpoint off the bitmap counts as no line instead of making getPixel throw.
        return x >= 0 && y >= 0 && x < bitmap.getWidth() && y < bitmap.getHeight() && bitmap.getPixel(x, y) == Color.BLUE;
    }

    /** Taps the marker at the point (10 px above it), then its info window (50 px above). */
    private void tapInfoWindow(LatLng at) {
        Point p = map.getProjection().toScreenLocation(at);
        swipe(view.m_map, p.x, p.y - 10, 0, 0);
        swipe(view.m_map, p.x, p.y - 50, 0, 0);
    }

    @Test
    public void tagsAddRemoveClear() throws Exception {
        show(props("zoomlevel", 12.0));
        // The tag at latitude 0 is not placed, so one marker shows. The camera centres on "a" at
        // zoomlevel 12.
        send("Add", "Tag", point("a", A), point("z", new LatLng(0, 116.5)));
        assertEquals(1, map.getMapScreenMarkers().size());
        assertTrue(hasIcon("点a", R.drawable.icon_nav_point));
        assertNear(39.9, 116.4, map.getCameraPosition().target, 1e-5);
        assertEquals(12, map.getCameraPosition().zoom, 0.01);

        File png = new File(activity.getCacheDir(), "pin.png");
        // A 9x7 image, so a width of 9 proves that the loaded file, not the default pin, became
        // the icon.
        Bitmap.createBitmap(9, 7, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(png));
        WritableMap b = point("b", B);
        // This path is URL-encoded like Description, while c and d below pass theirs raw.
        b.putString("ImageUrl", URLEncoder.encode(png.getPath(), "UTF-8"));
        send("Add", "Tag", b);
        assertEquals(9, loaded("点b").getIcons().get(0).getBitmap().getWidth());
        // With two tags the camera fits both, not only the newest.
        assertTrue(inView(A, B));

        send("Remove", "Tag", point("a", A));
        assertNull(marker("点a"));
        // An icon still loading at a clear is dropped; "d" asks for the same icon after it.
        File icon = new File(png.getParent(), "pin2.png");
        png.renameTo(icon);
        WritableMap c = point("c", D), d = point("d", D);
        c.putString("ImageUrl", icon.getPath());
        d.putString("ImageUrl", icon.getPath());
        send("Add", "Tag", c);
        send("Clear", "Tag");
        // Clear empties the map at once, before c's icon has finished loading.
        assertTrue(map.getMapScreenMarkers().isEmpty());
        send("Add", "Tag", d);
        loaded("点d");
        // Once d's icon has loaded, c's would have too, yet c's marker never appears.
        assertNull(marker("点c"));
    }

    private Marker loaded(String title) throws InterruptedException {
        // Polls up to 200 times at 50 ms, about 10 s, running the main looper each time. It
        // returns null on timeout, so the caller's check fails.
        for (int i = 0; i < 200 && marker(title) == null; i++) { // Glide decodes on its own threads
            Thread.sleep(50);
            idle(0);
        }
        return marker(title);
    }

    @Test
    public void routesAddRemoveClear() throws Exception {
        show(null);
        WritableMap r1 = route("r1", point("0", A), point("1", C)), r2 = route("r2", point("2", B), point("3", D));
        send("Add", "Route", r1, r2);
        // Icons treat the routes as one sequence. The first point is the start and the last is the
        // end. At the joint, the earlier route's end gets no marker and the next route's start
        // becomes a waypoint. No line joins C to B.
        assertTrue(hasIcon("点0", R.drawable.icon_nav_start) && marker("点1") == null
                && hasIcon("点2", R.drawable.icon_nav_waypoint) && hasIcon("点3", R.drawable.icon_nav_end));
        assertTrue(inView(A, B, C, D) && line(A, C) && !line(C, B) && line(B, D));

        send("Remove", "Route", r1);
        // Removing r1 makes r2 the first route, so its first point becomes the start.
        assertTrue(hasIcon("点2", R.drawable.icon_nav_start) && line(B, D) && !line(A, C));
        send("Clear", "Route");
        assertTrue(map.getMapScreenMarkers().isEmpty() && !line(B, D));
    }

    @Test
    public void routeSearch() throws Exception {
        show(null);
        // A search with one point draws nothing.
        send("Search", "Point", point("0", A));
        assertTrue(map.getMapScreenMarkers().isEmpty());

        // Three points give start, waypoint and end markers joined in order by lines A-C and C-B.
        // The absence of a toast means the search succeeded.
        send("Search", "Point", point("0", A), point("1", C), point("2", B));
        assertEquals(3, map.getMapScreenMarkers().size());
        assertTrue(hasIcon("点0", R.drawable.icon_nav_start) && hasIcon("点1", R.drawable.icon_nav_waypoint)
                && hasIcon("点2", R.drawable.icon_nav_end));
        assertTrue(line(A, C) && line(C, B));
        assertNull(ShadowToast.getTextOfLatestToast());

        send("Search", "Point", point("0", A), point("p", new LatLng(48.85, 2.35))); // Paris
        // A leg with no route shows "搜索失败:" followed by the code, here 3000.
        assertEquals("搜索失败:3000", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void geotypeBaiduIsConverted() throws Exception {
        show(props("geotype", "BD_09"));
        // Tags and route points alike are converted from BD_09 before placing. For example,
        // 39.915, 116.404 lands at 39.908657, 116.397627.
        send("Add", "Tag", point("t", new LatLng(39.915, 116.404)));
        send("Add", "Route", route("r", point("0", B), point("1", A)));
        assertNear(39.908657, 116.397627, marker("点t").getPosition(), 1e-6);
        assertNear(39.944232, 116.443436, marker("点0").getPosition(), 1e-6);
        assertNear(39.893669, 116.393607, marker("点1").getPosition(), 1e-6);
    }

    @Test
    public void markerClickShowsInfoWindow() throws Exception {
        show(null);
        send("Add", "Tag", point("a", A), point("b", B));
        // A tag marker starts draggable. The tap turns dragging off and opens its info window,
        // leaving its position and icon unchanged.
        assertTrue(marker("点a").isDraggable());
        Point p = map.getProjection().toScreenLocation(A);
        swipe(view.m_map, p.x, p.y - 10, 0, 0);
        Marker a = marker("点a");
        assertEquals(A, a.getPosition());
        assertTrue(!a.isDraggable() && a.isInfoWindowShown() && hasIcon("点a", R.drawable.icon_nav_point));
    }

    /** The zero-coordinate tag before "a" is not drawn; a click on "a" still reports "a". */
    @Test
    public void infoWindowClickWithTagCallbackSendsId() throws Exception {
        show(null);
        // With tagcallback not set, the info window click sends the tag's ID to JS as topChange
        // and opens no dialog.
        send("Add", "Tag", point("z", new LatLng(0, 0)), point("a", A), point("b", B));
        tapInfoWindow(A);
        assertEquals("receiveEvent 11 topChange {\"ID\":\"a\"}", ShadowLog.getLogsForTag("ReactNativeJS").get(0).msg);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    private String navigate(LatLng at, int item) {
        tapInfoWindow(at);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("百度地图,高德地图,腾讯地图,取消", String.join(",", shadowOf(dialog).getItems()));
        shadowOf(dialog).clickOnItem(item);
        Intent started = shadowOf(activity).getNextStartedActivity();
        // null when nothing was started, as happens for cancel.
        return started == null ? null : started.getDataString();
    }

    @Test
    public void infoWindowClickWithoutTagCallbackOpensNavigation() throws Exception {
        show(props("tagcallback", false));
        send("Add", "Route", route("r", point("0", C), point("1", D)));
        send("Add", "Tag", point("a", A), point("b", B));
        // From a route point, the clicked point is the destination and the route's first point C
        // is the origin (slat/slon). From a tag there is no origin.
        assertEquals("androidamap://route?sourceApplication=softname&slat=39.95&slon=116.4&sname=起点"
                + "&dlat=39.9&dlon=116.45&dname=终点&dev=0&m=0&t=2", navigate(D, 1));
        assertEquals("androidamap://route?sourceApplication=softname&dlat=39.9&dlon=116.4&dname=终点"
                + "&dev=0&m=0&t=2", navigate(A, 1));
        // This URI carries a latitude other than the given 39.9, beginning 39.9063.
        assertTrue(navigate(A, 0).startsWith("baidumap://map/direction?destination=latlng:39.9063"));
        assertTrue(navigate(A, 2).startsWith("qqmap://map/routeplan?type=drive&from=我的位置&to=终点&tocoord=39.9,116.4&"));
        assertNull(navigate(A, 3));
        send("Clear", "Tag"); // a route clicked after a tag click still gets its origin
        assertTrue(navigate(D, 1).contains("&slat=39.95&slon=116.4&"));

        // checkActivities(true) makes startActivity fail for an intent that no installed activity
        // resolves. The choice then starts nothing and shows "未安装腾讯地图".
        shadowOf(activity.getApplication()).checkActivities(true);
        assertNull(navigate(A, 2));
        assertEquals("未安装腾讯地图", ShadowToast.getTextOfLatestToast());
    }
}
