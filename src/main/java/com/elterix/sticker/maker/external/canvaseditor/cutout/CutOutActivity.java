/*
 * Lets the user erase parts of an image to make a cutout. The source Uri comes in the
 * CUTOUT_EXTRA_SOURCE extra and is decoded into the DrawView. Three tool buttons switch the
 * DrawView between automatic erase, manual erase with an adjustable stroke, and zoom, and the
 * GestureView pans and zooms only in zoom mode. Tapping done takes the DrawView's drawing cache,
 * adds a coloured outline when the intent asks for one, and hands the bitmap to SaveDrawingTask
 * together with the ExtraPack from the intent. If the image cannot be read, the activity finishes
 * and returns the exception as its result.
 */
package com.elterix.sticker.maker.external.canvaseditor.cutout;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alexvasilkov.gestures.views.interfaces.GestureView;
import com.elterix.sticker.maker.R;
import com.elterix.sticker.maker.model.ExtraPack;
import com.otaku.ad.waterfall.AdsManager;
import com.otaku.ad.waterfall.listener.PopupAdsListener;

import java.io.File;
import java.io.IOException;

import top.defaults.checkerboarddrawable.CheckerboardDrawable;

public class CutOutActivity extends AppCompatActivity {
    private GestureView gestureView;
    private DrawView drawView;
    private LinearLayout manualSettingsLayout;
    /**
     * Read from the "extra_pack" extra in onCreate and passed unchanged to SaveDrawingTask.
     */
    private ExtraPack extraPack;
    /**
     * Starts hidden and is handed to the DrawView in onCreate.
     */
    FrameLayout loadingModal;



    /**
     * Set to this activity in onCreate, before any click listener that shows a toast can run.
     */
    private Context context;
    /**
     * Called only when the zoom tool is picked; pan, zoom and double tap are switched on together,
     * with zoom capped at 4x.
     */
    private void enableZoomGestures() {
        gestureView.getController().getSettings()
                .setMaxZoom(4f)
                .setDoubleTapZoom(-1)
                .setPanEnabled(true)
                .setZoomEnabled(true)
                .setDoubleTapEnabled(true)
                .setOverscrollDistance(0f, 0f)
                .setOverzoomFactor(2f);
    }

    /**
     * Called at startup and whenever an erase tool is picked, so the image stays still while the
     * user erases.
     */
    private void disableZoomGestures() {
        gestureView.getController().getSettings()
                .setPanEnabled(false)
                .setZoomEnabled(false)
                .setDoubleTapEnabled(false);
    }
    /**
     * Returns null when the extra is absent.
     */
    private Uri getSourceUri() {
        if (getIntent().hasExtra("CUTOUT_EXTRA_SOURCE")) {
            return getIntent().getParcelableExtra("CUTOUT_EXTRA_SOURCE");
        }
        return null;
    }

    /**
     * Each button ignores taps while it is already active, so the toast and mode change happen
     * only on a real switch, and the chosen button becomes the only active one.
     */
    private void setupToolButtons() {
        LinearLayout autoButton = findViewById(R.id.buttonAuto);
        LinearLayout manualButton = findViewById(R.id.buttonManual);
        LinearLayout zoomButton = findViewById(R.id.buttonZoom);


        autoButton.setActivated(false);
        autoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!autoButton.isActivated()) {
                    Toast.makeText(context, getString(R.string.auto_eraser_active), Toast.LENGTH_SHORT).show();
                    drawView.setAction(DrawView.DrawViewAction.AUTO_CLEAR);
                    // The stroke settings panel is visible only in manual mode.
                    manualSettingsLayout.setVisibility(View.INVISIBLE);

                    autoButton.setActivated(true);
                    manualButton.setActivated(false);
                    zoomButton.setActivated(false);
                    disableZoomGestures();
                }
            }
        });
        manualButton.setActivated(false);
        // Manual erase is the starting action, although no button is shown as active yet.
        drawView.setAction(DrawView.DrawViewAction.MANUAL_CLEAR);
        manualButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!manualButton.isActivated()) {
                    Toast.makeText(context, getString(R.string.manual_eraser_active), Toast.LENGTH_SHORT).show();
                    drawView.setAction(DrawView.DrawViewAction.MANUAL_CLEAR);
                    manualSettingsLayout.setVisibility(View.VISIBLE);

                    autoButton.setActivated(false);
                    manualButton.setActivated(true);
                    zoomButton.setActivated(false);
                    disableZoomGestures();
                }
            }
        });

        zoomButton.setActivated(false);
        // Zoom starts off to match the starting manual-erase action.
        disableZoomGestures();
        zoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!zoomButton.isActivated()) {
                    Toast.makeText(context, getString(R.string.pinch_to_zoom), Toast.LENGTH_SHORT).show();
                    drawView.setAction(DrawView.DrawViewAction.ZOOM);
                    manualSettingsLayout.setVisibility(View.INVISIBLE);

                    autoButton.setActivated(false);
                    manualButton.setActivated(false);
                    zoomButton.setActivated(true);
                    enableZoomGestures();
                }
            }
        });
    }

    private void undo() {
        drawView.undo();
    }

    private void redo() {
        drawView.redo();
    }

    private void setupUndoRedo() {
        ImageView undoFab = findViewById(R.id.undo_fab);
        // Both buttons start disabled and are handed to the DrawView below.
        undoFab.setEnabled(false);
        undoFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                undo();
            }
        });

        ImageView redoFab = findViewById(R.id.redo_fab);
        redoFab.setEnabled(false);
        redoFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redo();
            }
        });

        drawView.setUndoRedoButtons(undoFab, redoFab);
    }

    private void loadSourceImage() {
        loadBitmap(getSourceUri());
    }

    private void saveResult() {
        // A new task is made on every tap because an AsyncTask instance can execute only once.
        AsyncTask<Bitmap, Void, Pair<File, Exception>> task = new SaveDrawingTask(this, this.extraPack);
        // When a colour is passed, the cutout gets a border of that colour
        int stickerColor = getIntent().getIntExtra("CUTOUT_EXTRA_STICKER_GROUP", -1);
        if (stickerColor != -1) {
            // An offset of 45 shrinks the inner copy by 45 px in each dimension, leaving a border
            // of about 22.5 px on every side.
            task.execute(BitmapUtility.applyTint(drawView.getDrawingCache(), stickerColor, 45));
        } else {
            // getDrawingCache returns the rendered view because the drawing cache was enabled in
            // onCreate.
            task.execute(drawView.getDrawingCache());
        }
    }

    /**
     * Callers tell this error apart by result code 3680 and can read the exception from the
     * CUTOUT_EXTRA_RESULT extra.
     */
    public void finishWithError(Exception e) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("CUTOUT_EXTRA_RESULT", e);
        setResult(3680, resultIntent);
        finish();
    }

    public void loadBitmap(Uri uri) {
        try {
            // Decodes the full image through the content resolver; an IOException ends the
            // activity through finishWithError.
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            this.drawView.setBitmap(bitmap);
        } catch (IOException e) {
            finishWithError(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cutout);

        context = this;

        // Banner and popup ads are requested on open; the popup callbacks are empty, so nothing
        // waits for the ad.
        AdsManager.getInstance().showBanner(this, findViewById(R.id.banner));
        AdsManager.getInstance().showPopup(this, new PopupAdsListener() {
            @Override
            public void onPopupFailed() {

            }

            @Override
            public void onPopupClosed() {

            }
        });


        // May be null when the extra is absent and is passed on as it is.
        extraPack = getIntent().getParcelableExtra("extra_pack");

        ConstraintLayout drawViewLayout = findViewById(R.id.drawViewLayout);

        SeekBar strokeBar = findViewById(R.id.strokeBar);
        // Stroke width ranges from 0 to 150 and starts at 50, which is also the DrawView's first
        // stroke width.
        strokeBar.setMax(150);
        strokeBar.setProgress(50);

        gestureView = (GestureView)findViewById(R.id.gestureView);

        drawView = findViewById(R.id.drawView);
        // Needed so saveResult can read the rendered bitmap through getDrawingCache.
        drawView.setDrawingCacheEnabled(true);
        drawView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        drawView.setStrokeWidth(strokeBar.getProgress());

        // setBackground does not exist below API 16, so older devices use setBackgroundDrawable;
        // the checkerboard shows which areas are transparent.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            drawViewLayout.setBackgroundDrawable(CheckerboardDrawable.create());
        } else {
            drawViewLayout.setBackground(CheckerboardDrawable.create());
        }

        strokeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The new width is applied only when the user lets go of the bar, not while
                // dragging.
                drawView.setStrokeWidth(seekBar.getProgress());
            }
        });

        loadingModal = findViewById(R.id.loadingModal);
        loadingModal.setVisibility(View.INVISIBLE);
        drawView.setLoadingModal(loadingModal);

        manualSettingsLayout = findViewById(R.id.manual_clear_settings_layout);


        // Both setup calls rely on drawView, manualSettingsLayout and context, which are all
        // assigned above.
        setupUndoRedo();
        setupToolButtons();

        TextView done = findViewById(R.id.done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveResult();
            }
        });

        // The image is loaded last, after the DrawView has its stroke width, loading modal and
        // undo/redo buttons.
        loadSourceImage();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow cancels without saving.
        if (id == android.R.id.home) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Reloads the image only when the first permission was granted; otherwise the result is
        // set to cancelled but the activity stays open.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadSourceImage();
        } else {
            setResult(RESULT_CANCELED);
        }
    }
}
