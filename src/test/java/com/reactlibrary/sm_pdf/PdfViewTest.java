/*
 * Robolectric tests that drive the PdfView native component the way JS would, through
 * UIManagerModule, by setting its "path" prop and checking the PDFView child's page count, the
 * overlay child's visibility and any toast. A local HttpServer serves the sample asset, so URL
 * paths go through a real download. The hits counter and the slow semaphore let tests count
 * requests and hold one response back. After each step the main looper is idled so that results
 * posted from download threads reach the view. Each test builds a fresh MainActivity, and
 * stopServer releases any held request and shuts the server down.
 */
package com.reactlibrary.sm_pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.UIManagerModule;
import com.github.barteksc.pdfviewer.PDFView;
import com.sun.net.httpserver.HttpServer;
import com.velrilor.smoone.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PdfViewTest {
    /**
     * Every page-count assertion below expects 2, the page count of this asset.
     */
    private static final String ASSET = "sm_pdf_sample.pdf"; // two pages

    private MainActivity activity;
    private UIManagerModule ui;
    private HttpServer server;
    /**
     * Counts every request the server receives, 404s included; the cache test uses it to prove
     * that a second view made no new request.
     */
    private final AtomicInteger hits = new AtomicInteger();
    /**
     * Starts with no permits, so a /slow.pdf handler blocks until a test or stopServer releases
     * one.
     */
    private final Semaphore slow = new Semaphore(0);

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Taking the UIManagerModule from the running React context lets tests create and update
        // views by tag and registered name, as the bridge does.
        ui = activity.getReactInstanceManager().getCurrentReactContext().getNativeModule(UIManagerModule.class);
    }

    /** Creates the view; a download started here hides the overlay only once the main looper runs. */
    private PdfView create(int tag, String path) {
        // The third argument is the root view tag; the props map carries only "path".
        ui.createView(tag, "sm_pdf_PdfView", 1, props(path));
        return (PdfView) ui.resolveView(tag);
    }

    private PdfView show(int tag, String path) {
        PdfView view = create(tag, path);
        // Runs the tasks posted so far, so a local file or asset is loaded before the view is
        // returned.
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    private static WritableMap props(String path) {
        WritableMap props = Arguments.createMap();
        props.putString("path", path);
        return props;
    }

    private static PDFView pdf(PdfView view) {
        // Relies on the child order: the PDFView at index 0 and the overlay at index 1.
        return (PDFView) view.getChildAt(0);
    }

    private static View overlay(PdfView view) {
        return view.getChildAt(1);
    }

    /** Serves the sample PDF at /doc.pdf, and at /slow.pdf once let go, on 127.0.0.1 only; any other path answers 404. */
    private String serve(String path) throws Exception {
        final byte[] body;
        try (InputStream in = activity.getAssets().open(ASSET)) {
            // The body is read once and written for every successful response.
            body = in.readAllBytes();
        }
        // Port 0 lets the system pick a free port, and binding to the loopback address keeps the
        // server local.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            if (exchange.getRequestURI().getPath().equals("/slow.pdf")) {
                // Blocks this handler thread until a permit arrives; after that the request falls
                // through and gets the same 200 body as /doc.pdf.
                slow.acquireUninterruptibly();
            } else if (!exchange.getRequestURI().getPath().equals("/doc.pdf")) {
                // A length of -1 sends headers with no body, so the client sees a 404 and nothing
                // else.
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        // A cached pool gives each request its own thread, so a blocked /slow.pdf does not hold up
        // other paths.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times with 10 ms sleeps, about 5 seconds, idling the main looper on each
        // pass so that results posted from download threads run.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checks once more after the loop, so a timeout fails the test instead of passing
        // silently.
        assertTrue(done.getAsBoolean());
    }

    @After
    public void stopServer() {
        // Nine spare permits free any /slow.pdf handler still blocked, so its thread can finish
        // when the server stops.
        slow.release(9);
        if (server != null) {
            server.stop(0);
        }
    }

    private File copyOfAsset() throws Exception {
        File file = new File(activity.getFilesDir(), "copy.pdf");
        try (InputStream in = activity.getAssets().open(ASSET)) {
            Files.copy(in, file.toPath());
        }
        return file;
    }

    @Test
    public void existingFileIsShown() throws Exception {
        File file = copyOfAsset();
        PdfView view = show(11, file.getAbsolutePath());
        // An absolute path to an existing file is loaded directly.
        assertEquals(2, pdf(view).getPageCount());
    }

    @Test
    public void otherPathIsShownFromAssets() {
        // A bare name that is not an existing file is opened from the app's assets.
        assertEquals(2, pdf(show(11, ASSET)).getPageCount());
    }

    @Test
    public void urlIsDownloadedIntoCacheThenReusedFromIt() throws Exception {
        String url = serve("/doc.pdf");
        final PdfView view = create(11, url);
        // The view is checked before the looper runs, while the download is still in flight.
        assertEquals(View.VISIBLE, overlay(view).getVisibility());
        await(() -> pdf(view).getPageCount() == 2);
        assertEquals(View.INVISIBLE, overlay(view).getVisibility());
        File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        // The cache file name is the URL-encoded URL, in the external cache directory or, when
        // there is none, the internal one.
        assertTrue(new File(dir, URLEncoder.encode(url, "UTF-8")).isFile());
        assertEquals(1, hits.get());

        PdfView again = show(12, url);
        assertEquals(2, pdf(again).getPageCount());
        assertEquals(View.INVISIBLE, overlay(again).getVisibility());
        // Hits stays at 1, so the second view read the cached file and made no request.
        assertEquals(1, hits.get());
    }

    /** Lets the downloads that the server answers end, and their reports reach the views. */
    private void downloadsEnd(int requests) throws InterruptedException {
        await(() -> hits.get() == requests);
        // The server counts a request before it answers, so the sleep gives the client threads
        // time to finish and post their results; the idle then delivers them.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void onlyTheLatestPathsDownloadIsShownAndNoneOnceDropped() throws Exception {
        String url = serve("/doc.pdf");
        final PdfView view = create(11, url);
        // Switches the path to /slow.pdf while the /doc.pdf download is still running.
        ui.updateView(11, "sm_pdf_PdfView", props(url.replace("doc", "slow")));
        downloadsEnd(2);
        // Two requests have ended, but the finished /doc.pdf result is stale and /slow.pdf is
        // still held, so the overlay stays up.
        assertEquals(View.VISIBLE, overlay(view).getVisibility());
        slow.release();
        await(() -> pdf(view).getPageCount() == 2);

        // Dropping the view before its 404 arrives means the failure must neither hide the overlay
        // nor show a toast.
        PdfView dropped = create(12, url.replace("doc", "missing"));
        ui.getViewManager("sm_pdf_PdfView").onDropViewInstance(dropped);
        downloadsEnd(3);
        assertEquals(View.VISIBLE, overlay(dropped).getVisibility());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void failedDownloadHidesOverlayAndToasts() throws Exception {
        final PdfView view = create(11, serve("/missing.pdf"));
        assertEquals(View.VISIBLE, overlay(view).getVisibility());
        await(() -> overlay(view).getVisibility() == View.INVISIBLE);
        shadowOf(Looper.getMainLooper()).idle();
        // The toast text is compared exactly, as the view shows it.
        assertEquals("pdf下载失败", ShadowToast.getTextOfLatestToast());
        assertEquals(0, pdf(view).getPageCount());
    }

    @Test
    public void emptyPathChangesNothing() throws Exception {
        File file = copyOfAsset();
        PdfView view = show(11, file.getAbsolutePath());
        // Deleting the file means any reload would fail, so the asserts show that an empty path
        // leaves the shown document and the overlay as they were.
        file.delete();
        ui.updateView(11, "sm_pdf_PdfView", props(""));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pdf(view).getPageCount());
        assertEquals(View.INVISIBLE, overlay(view).getVisibility());
        assertNull(ShadowToast.getLatestToast());
    }
}
