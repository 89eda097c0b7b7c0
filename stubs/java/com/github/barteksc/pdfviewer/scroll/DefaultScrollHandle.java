/* Stand-in for android-pdf-viewer's scroll handle (see PDFView): nothing is drawn, so it only exists. */
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;
import android.widget.RelativeLayout;

public class DefaultScrollHandle extends RelativeLayout {
    public DefaultScrollHandle(Context context) {
        super(context);
    }
}
