/*
 * Scans a QR code with the camera, returns its text to the caller under the "qr_scan" extra with
 * RESULT_OK, then finishes. A banner and a popup ad are shown on creation. The scanner preview
 * starts in onResume and its resources are released in onPause, so the camera is held only while
 * the screen is in front. Tapping the scanner view starts the preview again.
 */
package com.elterix.sticker.maker.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.CodeScannerView;
import com.budiyev.android.codescanner.DecodeCallback;
import com.google.zxing.Result;
import com.elterix.sticker.maker.R;
import com.otaku.ad.waterfall.AdsManager;
import com.otaku.ad.waterfall.listener.PopupAdsListener;

public class QRScanActivity extends AppCompatActivity {

    private CodeScanner codeScanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrscan);

        CodeScannerView codeScannerView = findViewById(R.id.scanner_view);

        AdsManager.getInstance().showBanner(this, findViewById(R.id.banner));
        AdsManager.getInstance().showPopup(this, new PopupAdsListener() {
            @Override
            public void onPopupFailed() {

            }

            @Override
            public void onPopupClosed() {

            }
        });

        codeScanner = new CodeScanner(this, codeScannerView);
        codeScanner.setDecodeCallback(new DecodeCallback() {
            @Override
            public void onDecoded(Result result) {
                // Setting the result and finishing are posted to the UI thread, whatever thread
                // the decoder calls back on.
                QRScanActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.putExtra("qr_scan", result.getText());
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }
        });
        codeScannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap restarts the preview without the user leaving and re-entering the screen.
                codeScanner.startPreview();
            }
        });
    }

    @Override
    protected void onPause() {
        // Releasing before super.onPause frees the camera as the activity leaves the foreground;
        // onResume starts the preview again.
        codeScanner.releaseResources();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        codeScanner.startPreview();
    }
}
