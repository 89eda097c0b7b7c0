/*
 * Gives React Native one view manager, for the PDF view, and no native modules. Each call to
 * createViewManagers builds a new manager.
 */
package com.reactlibrary.sm_pdf;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Registers the PDF view sm_pdf_PdfView. It has no modules.
 */
public class RNSmPdfPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // The explicit type argument makes asList return a List<ViewManager> rather than a list of
        // the concrete manager class.
        return Arrays.<ViewManager>asList(new PdfViewManager());
    }
}
