/* Stand-in for Fetch 1.x (com.tonyodev.fetch:fetch, not served). Requests are kept in one in-process table (the real
 * one is a database behind a service); enqueue downloads for real with HttpURLConnection on a worker thread into the
 * request's file and reports to this instance's listeners on the main thread: 901 while downloading (progress in
 * percent), 903 when done, 904 on an error. remove stops a download and deletes its file; release stops the reports. */
package com.tonyodev.fetch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tonyodev.fetch.listener.FetchListener;
import com.tonyodev.fetch.request.Request;
import com.tonyodev.fetch.request.RequestInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public final class Fetch {
    public static final int STATUS_DOWNLOADING = 901;
    public static final int STATUS_DONE = 903;
    public static final int STATUS_ERROR = 904;
    public static final int NO_ERROR = -1;
    public static final int ERROR_UNKNOWN = -101;
    public static final int ERROR_HTTP_NOT_FOUND = -106;
    public static final long ENQUEUE_ERROR_ID = -1;

    private static final Map<Long, RequestInfo> requests = new ConcurrentHashMap<>();
    private static final AtomicLong ids = new AtomicLong(System.nanoTime());
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<FetchListener> listeners = new CopyOnWriteArrayList<>();

    private Fetch() {
    }

    public static Fetch newInstance(Context context) {
        if (context == null) {
            throw new NullPointerException("Context cannot be null");
        }
        return new Fetch();
    }

    public void addFetchListener(FetchListener fetchListener) {
        if (!listeners.contains(fetchListener)) {
            listeners.add(fetchListener);
        }
    }

    /** Stops reporting to this instance's listeners. */
    public void release() {
        listeners.clear();
    }

    public RequestInfo get(Request request) {
        for (RequestInfo info : requests.values()) {
            if (info.getUrl().equals(request.getUrl()) && info.getFilePath().equals(request.getFilePath())) {
                return info;
            }
        }
        return null;
    }

    public void remove(long id) {
        RequestInfo info = requests.remove(id);
        if (info != null) {
            new File(info.getFilePath()).delete();
        }
    }

    /** Returns the request's id, or ENQUEUE_ERROR_ID when a file already lies at its path. */
    public long enqueue(Request request) {
        if (new File(request.getFilePath()).exists()) {
            return ENQUEUE_ERROR_ID;
        }
        final RequestInfo info = new RequestInfo(ids.incrementAndGet(), request.getUrl(), request.getFilePath());
        requests.put(info.getId(), info);
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(info);
            }
        }, "fetch-" + info.getId()).start();
        return info.getId();
    }

    private void download(RequestInfo info) {
        long done = 0;
        long size = -1;
        int error = ERROR_UNKNOWN;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(info.getUrl()).openConnection();
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                error = code == 404 ? ERROR_HTTP_NOT_FOUND : ERROR_UNKNOWN;
                throw new IOException("HTTP " + code);
            }
            size = connection.getContentLengthLong();
            File file = new File(info.getFilePath());
            file.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                for (int n; requests.containsKey(info.getId()) && (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                    done += n;
                    update(info, STATUS_DOWNLOADING, size > 0 ? (int) (done * 100 / size) : 0, done, size, NO_ERROR);
                }
            }
            if (!requests.containsKey(info.getId())) {
                // removed while downloading
                file.delete();
                return;
            }
            update(info, STATUS_DONE, 100, done, done, NO_ERROR);
        } catch (IOException e) {
            update(info, STATUS_ERROR, size > 0 ? (int) (done * 100 / size) : 0, done, size, error);
        }
    }

    private void update(final RequestInfo info, final int status, final int progress, final long downloadedBytes,
                        final long fileSize, final int error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (FetchListener listener : listeners) {
                    listener.onUpdate(info.getId(), status, progress, downloadedBytes, fileSize, error);
                }
            }
        });
    }
}
