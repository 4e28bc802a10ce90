package com.budiyev.android.codescanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.FrameLayout;

/** Stand-in for the code scanner library's preview view: a surface the camera draws on. */
public class CodeScannerView extends FrameLayout {

    /**
     * This view holds only a bare surface. The library's view also draws a viewfinder frame and a
     * mask over the preview.
     */
    final SurfaceView surfaceView;

    public CodeScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
