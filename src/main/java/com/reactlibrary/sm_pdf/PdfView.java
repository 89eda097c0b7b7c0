/*
 * Shows a PDF inside a React Native view, with a centered progress bar overlay that is visible
 * while a remote file downloads. setPath picks the source: an http or https address is read from a
 * cache file if one exists and is otherwise downloaded into the cache directory with Fetch; an
 * existing local file is opened directly; anything else is treated as an asset name. Download
 * progress reaches onUpdate, which hides the overlay and opens the cached file once the download
 * with the stored id finishes. Each view owns its own Fetch client, freed by release when the view
 * is dropped.
 */
package com.reactlibrary.sm_pdf;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.facebook.react.uimanager.ThemedReactContext;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.tonyodev.fetch.Fetch;
import com.tonyodev.fetch.listener.FetchListener;
import com.tonyodev.fetch.request.Request;
import com.tonyodev.fetch.request.RequestInfo;

import java.io.File;
import java.net.URLEncoder;

public class PdfView extends FrameLayout implements OnLoadCompleteListener, OnPageChangeListener, FetchListener {
    private static String TAG = "RNSMOBILERPDF";

    private Context mContext;
    private PDFView _pdfView;
    private String _path;
    private ProgressBar mProgressBar;
    private LinearLayout linearLayout;
    private Fetch fetch;
    /**
     * Cache file that the pending download writes to; onUpdate opens it when that download
     * finishes.
     */
    private String downloadPath;
    /**
     * Id returned by fetch.enqueue for the latest download; updates carrying any other id are
     * ignored in onUpdate.
     */
    private long downloadId;

    public PdfView(Context context) {
        super(context);
        mContext = context;

        // The PDF view fills the frame and is added first, so the overlay added later draws on top
        // of it.
        _pdfView = new PDFView(mContext, null);
        _pdfView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(_pdfView);

        mProgressBar = new ProgressBar(context);
        linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        linearLayout.addView(mProgressBar, params);
        // The overlay stays hidden until updatePdfPath starts a download.
        linearLayout.setVisibility(INVISIBLE);
        addView(linearLayout);

        fetch = Fetch.newInstance(mContext);
        // This view receives every progress update of its own Fetch instance, until release.
        fetch.addFetchListener(this);
    }

    /**
     * Called once the view is dropped: the download client stops reporting to it and is released.
     */
    public void release() {
        fetch.release();
    }

    private void displayFromAsset(String assetFileName) {
        // Loads on the calling thread without posting to the UI queue; like the file loader, it
        // starts at the first page and reports loads and page changes back to this view.
        _pdfView.fromAsset(assetFileName)
                .defaultPage(0)
                .onPageChange(this)
                .enableAnnotationRendering(true)
                .onLoad(this)
                .scrollHandle(new DefaultScrollHandle(mContext))
                .load();
    }

    private void displayFromFile(final File file) {
        ((ThemedReactContext) mContext).runOnUiQueueThread(new Runnable() {
            @Override
            public void run() {
                _pdfView.fromFile(file)
                        .defaultPage(0)
                        .onPageChange(PdfView.this)
                        .enableAnnotationRendering(true)
                        .onLoad(PdfView.this)
                        .scrollHandle(new DefaultScrollHandle(mContext))
                        .load();
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    private void showToast(final String msg) {
        ((ThemedReactContext) mContext).runOnUiQueueThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void updatePdfPath() {
        // An empty path leaves the current display unchanged.
        if (_path.length() == 0) {
            return;
        }
        if (_path.startsWith("http://") || _path.startsWith("https://")) {
            try {
                // the URL-encoded address serves as the cache file name
                String encodeStr = URLEncoder.encode(_path, "UTF-8");
                String cacheDir = mContext.getCacheDir().getAbsolutePath();
                if (mContext.getExternalCacheDir() != null) {
                    cacheDir = mContext.getExternalCacheDir().getAbsolutePath();
                }
                File file = new File(cacheDir + "/" + encodeStr);
                // A copy cached by an earlier download is shown at once, with no network request.
                if (file.exists()) {
                    displayFromFile(file);
                } else {
                    downloadPath = cacheDir + "/" + encodeStr;
                    Request request = new Request(_path, cacheDir, encodeStr);
                    // Any earlier record Fetch holds for the same request is removed before
                    // enqueuing it again, so a new download is started.
                    RequestInfo existInfo = fetch.get(request);
                    if(existInfo != null) {
                        fetch.remove(existInfo.getId());
                    }
                    downloadId = fetch.enqueue(request);
                    linearLayout.setVisibility(VISIBLE);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                showToast("pdf显示失败");
                linearLayout.setVisibility(INVISIBLE);
            }
        } else {
            // For paths that are not URLs, an existing file on disk wins; otherwise the string is
            // taken as an asset file name.
            File file = new File(_path);
            if (file.exists()) {
                displayFromFile(file);
            } else {
                // asset
                displayFromAsset(_path);
            }
        }
    }

    public void setPath(String path) {
        _path = path;
        updatePdfPath();
    }

    @Override
    public void loadComplete(int nbPages) {

    }

    @Override
    public void onPageChanged(int page, int pageCount) {

    }

    @Override
    public void onUpdate(long id, int status, int progress, long downloadedBytes, long fileSize, int error) {
        try {
            // Progress comes as a percentage. Only the download of the latest path counts.
            if (id != downloadId) {
                return;
            }
            // While downloading, the progress value goes to the bar, whose default maximum is 100;
            // done hides the overlay and opens downloadPath; error hides the overlay and shows a
            // failure toast; other statuses change nothing.
            if (status == Fetch.STATUS_DOWNLOADING) {
                // 下载中
                mProgressBar.setProgress(progress);
            } else if (status == Fetch.STATUS_DONE) {
                // 下载完成
                if (downloadPath != null) {
                    linearLayout.setVisibility(INVISIBLE);
                    displayFromFile(new File(downloadPath));
                }
            } else if (status == Fetch.STATUS_ERROR) {
                linearLayout.setVisibility(INVISIBLE);
                showToast("pdf下载失败");
            }
        } catch (Exception exception) {
            // Exceptions are printed and swallowed here, so they never propagate back into the
            // download client.
            exception.printStackTrace();
        }
    }
}
