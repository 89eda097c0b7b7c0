/*
 * Registers PdfView with React Native under the name in REACT_CLASS and creates one view per
 * instance. It forwards the path prop to PdfView.setPath and frees each view's download client
 * when React drops the view. It also declares an onReceive command and a helper that sends
 * topChange events to JS.
 */
package com.reactlibrary.sm_pdf;

import android.view.View;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.Map;

public class PdfViewManager extends SimpleViewManager<PdfView> {

    public static final int COMMAND_ON_RECEIVE = 1;

    protected static final String REACT_CLASS = "sm_pdf_PdfView";

    @Override
    public PdfView createViewInstance(ThemedReactContext context) {
        return new PdfView(context);
    }

    /**
     * Emits data to JS as a topChange event on the view's tag; the view's context must be a
     * ReactContext.
     */
    public void sendNativeEvent(final View view, final WritableMap data) {
        ((ReactContext) view.getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(
                view.getId(),
                "topChange",
                data);
    }

    @Override
    public Map<String, Integer> getCommandsMap() {
        return MapBuilder.of("onReceive", COMMAND_ON_RECEIVE);
    }

    @Override
    public void receiveCommand(PdfView view, int commandType, ReadableArray args) {
        switch (commandType) {
            case COMMAND_ON_RECEIVE: {
                if (args.size() > 0) {
                    args.getMap(0);
                }
            }
        }
    }

    @Override
    public void onDropViewInstance(PdfView view) {
        // Frees the Fetch client made in the PdfView constructor, so it stops sending updates to
        // the dropped view.
        view.release();
    }

    @ReactProp(name = "path")
    public void setPath(final PdfView pdfView, String path) {
        // Each new path value starts loading again, and PdfView.updatePdfPath chooses among cache,
        // download, local file or asset.
        pdfView.setPath(path);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
