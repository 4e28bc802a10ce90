package com.budiyev.android.codescanner;

import android.content.Context;
import android.hardware.Camera;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

/**
 * Stand-in for the code scanner library: opens the back camera on the view's surface, decodes its
 * preview frames with zxing and hands the first code found to the decode callback, then stops
 * the preview until startPreview is called again. releaseResources frees the camera.
 */
public class CodeScanner {

    private final CodeScannerView view;
    private final MultiFormatReader reader = new MultiFormatReader();
    private DecodeCallback decodeCallback;
    private Camera camera;

    public CodeScanner(Context context, CodeScannerView view) {
        this.view = view;
    }

    public void setDecodeCallback(DecodeCallback decodeCallback) {
        this.decodeCallback = decodeCallback;
    }

    public void startPreview() {
        try {
            if (camera == null) {
                camera = Camera.open();
                camera.setPreviewDisplay(view.surfaceView.getHolder());
            }
            camera.setPreviewCallback(this::decodeFrame);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    private void decodeFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            camera.setPreviewCallback(null);
            camera.stopPreview();
            if (decodeCallback != null) {
                // This stub calls onDecoded on the camera's callback thread. The library calls it
                // from its own decoder thread instead.
                decodeCallback.onDecoded(result);
            }
        } catch (NotFoundException e) {
            // No code in this frame; wait for the next one.
        } finally {
            reader.reset();
        }
    }

    public void releaseResources() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
