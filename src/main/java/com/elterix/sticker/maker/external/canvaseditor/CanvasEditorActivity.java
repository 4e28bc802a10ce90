/*
 * Runs the sticker editing screen. It binds the CanvasEditorView and its toolbar. Each tool button
 * opens a dialog or calls undo, redo or clear on the view. Images from the picker, the sticker
 * dialog or the "uri" intent extra are added to the view as bitmap stickers. The view's undo and
 * redo callbacks light or dim the matching buttons. Saving starts in SaveDialog: the answer sets
 * borderOffset, saveSticker tints the flattened canvas and passes it to SaveStickerTaskNew, and a
 * successful save closes the screen. onCreate binds the views before wiring buttons and listeners,
 * because those steps use the bound fields.
 */
package com.elterix.sticker.maker.external.canvaseditor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.github.dhaval2404.imagepicker.ImagePicker;
import com.elterix.sticker.maker.R;
import com.elterix.sticker.maker.external.canvaseditor.custom.AddTextDialog;
import com.elterix.sticker.maker.external.canvaseditor.custom.DoodleDialog;
import com.elterix.sticker.maker.external.canvaseditor.custom.SaveDialog;
import com.elterix.sticker.maker.external.canvaseditor.custom.StickerBitmapsDialog;
import com.elterix.sticker.maker.external.canvaseditor.custom.StringUtility;
import com.elterix.sticker.maker.external.canvaseditor.cutout.BitmapUtility;
import com.elterix.sticker.maker.external.canvaseditor.listeners.CanvasEditorListener;
import com.elterix.sticker.maker.model.ExtraPack;
import com.elterix.sticker.maker.ui.activity.BaseActivity;
import com.otaku.ad.waterfall.AdsManager;
import com.otaku.ad.waterfall.listener.PopupAdsListener;

import java.io.File;
import java.io.IOException;

import top.defaults.checkerboarddrawable.CheckerboardDrawable;

public class CanvasEditorActivity extends BaseActivity {

    SaveDialog saveDialog;
    AddTextDialog addTextDialog;
    DoodleDialog doodleDialog;
    StickerBitmapsDialog stickerBitmapsDialog;
    private CanvasEditorView canvasEditorView;
    private LinearLayout imageButton;
    private LinearLayout stickerButton;
    private LinearLayout textButton;
    private LinearLayout brushButton;
    private TextView saveTextView;
    private ImageButton undoButton;
    private ImageButton redoButton;
    private ImageButton deleteButton;
    /**
     * Default brush width; initButtonStates pushes it to the canvas, DoodleDialog receives it, and
     * the dialog's callback later updates it.
     */
    private int strokeWidth = 20;
    /**
     * Stays 0 until DoodleDialog reports a color.
     */
    private int paintColor;
    /**
     * Read from the "extra_pack" intent extra and handed to the save task.
     */
    private ExtraPack extraPack;
    /**
     * Passed to BitmapUtility.applyTint; SaveDialog sets it to 43 or 0 just before each save.
     */
    int borderOffset = 0;


    private void setupCanvasListener() {

        canvasEditorView.setListener(new CanvasEditorListener() {
            @Override
            public void onTouch(MotionEvent event) {
            }

            @Override
            public void onStickerDeleted() {
            }

            @Override
            public void onStickerChanged() {
            }

            @Override
            public void onStickerMoveStart() {
            }

            @Override
            public void onStickerMoveEnd() {
            }

            @Override
            public void onDrawObjectAdded() {
            }


            @Override
            public void onRedoStateChanged(boolean enabled) {
                // Full opacity marks redo as available and alpha 50 as unavailable; the button
                // stays clickable, and redo with nothing to redo does nothing.
                redoButton.setImageAlpha(enabled ? 255 : 50);
            }

            @Override
            public void onUndoStateChanged(boolean enabled) {
                undoButton.setImageAlpha(enabled ? 255 : 50);
            }
        });
    }

    private void setupClickListeners() {
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage();
            }
        });

        textButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A dialog that is already added or being removed is not shown again, so repeated
                // taps while it is open do nothing.
                if (addTextDialog != null && !addTextDialog.isAdded() && !addTextDialog.isRemoving()) {
                    addTextDialog.show(CanvasEditorActivity.this.getSupportFragmentManager(), "");
                }
            }
        });

        stickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stickerBitmapsDialog != null && !stickerBitmapsDialog.isAdded() && !stickerBitmapsDialog.isRemoving()) {
                    stickerBitmapsDialog.show(CanvasEditorActivity.this.getSupportFragmentManager(), "");
                }
            }
        });

        brushButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (doodleDialog != null && !doodleDialog.isAdded() && !doodleDialog.isRemoving()) {
                    doodleDialog.show(CanvasEditorActivity.this.getSupportFragmentManager(), "");
                }
            }
        });

        saveTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (saveDialog != null && !saveDialog.isAdded() && !saveDialog.isRemoving()) {
                    saveDialog.show(CanvasEditorActivity.this.getSupportFragmentManager(), "");
                }
            }
        });
        // If a sticker is still being edited, undo drops it before touching the drawing history.
        undoButton.setOnClickListener(v -> canvasEditorView.undo());
        redoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                canvasEditorView.redo();
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clear empties both the undo and redo histories and the canvas, so the cleared
                // work cannot be undone.
                canvasEditorView.clear();
            }
        });
    }

    private void initButtonStates() {
        // Both start dimmed because the canvas begins with no history.
        undoButton.setImageAlpha(50);
        redoButton.setImageAlpha(50);
        canvasEditorView.setStrokeWidth(strokeWidth);
    }

    private void bindViews() {
        canvasEditorView = findViewById(R.id.canvasEditor);
        stickerButton = findViewById(R.id.buttonSticker);
        textButton = findViewById(R.id.buttonText);
        imageButton = findViewById(R.id.buttonImage);
        brushButton = findViewById(R.id.buttonBrush);
        saveTextView = findViewById(R.id.save_tv);
        undoButton = findViewById(R.id.buttonUndo);
        redoButton = findViewById(R.id.buttonRedo);
        deleteButton = findViewById(R.id.buttonDelete);
        // setBackground does not exist below Jelly Bean, so the older call is used there; the
        // checkerboard shows through transparent parts of the canvas.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            canvasEditorView.setBackgroundDrawable(CheckerboardDrawable.create());
        } else {
            canvasEditorView.setBackground(CheckerboardDrawable.create());
        }

    }

    private void pickImage() {
        // The picked image comes back through onActivityResult; compress(200) caps the file at
        // about 200 KB.
        ImagePicker.with(this)
                .compress(200)
                .maxResultSize(1080, 1080)   //Final image resolution will be less than 1080 x 1080(Optional)
                .start();
    }

    public void saveSticker() {
        // Tint color for applyTint, resolved from the app's white color resource.
        int maskColor = ContextCompat.getColor(this, R.color.white);

        Bitmap finalBitmap = canvasEditorView.getBitmap();

        // The 512x512 scale, done without filtering, and the tint step run only when the resolved
        // color is not 0.
        if (maskColor != 0) {
            finalBitmap = BitmapUtility.applyTint(Bitmap.createScaledBitmap(finalBitmap, 512, 512, false), maskColor, borderOffset);
        }

        showProgress();

        // The task reports through onSaved with the saved file, or with null on failure.
        SaveStickerTaskNew saveStickerTask = new SaveStickerTaskNew(CanvasEditorActivity.this, finalBitmap, extraPack, new SaveStickerTaskNew.Listener() {
            @Override
            public void onSaved(File file) {
                // The progress dialog stays up for 2000 ms after the task reports; then an error
                // toast, or a success toast and finish.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        if (file == null) {
                            Toast.makeText(CanvasEditorActivity.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(CanvasEditorActivity.this, getString(R.string.save_success), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                }, 2000);

            }
        });
        saveStickerTask.execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any result delivered here is handled as a picker
        // result.
        if (resultCode == RESULT_OK) {
            //Image Uri will not be null for RESULT_OK
            try {
                // The picked image's Uri is decoded into a full Bitmap and added as a new sticker;
                // a decode failure is only logged.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), data.getData());
                if (bitmap == null) {
                    return;
                }
                canvasEditorView.addBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (resultCode == ImagePicker.RESULT_ERROR) {
            // Picker errors show the picker's own message; any other result code counts as a
            // cancel.
            Toast.makeText(this, ImagePicker.getError(data), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, R.string.task_cancelled, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_canvas_editor);
        // Both popup callbacks ignore the outcome, so the screen loads whether or not the ad
        // shows.
        AdsManager.getInstance().showBanner(this, findViewById(R.id.banner));
        AdsManager.getInstance().showPopup(this, new PopupAdsListener() {
            @Override
            public void onPopupFailed() {

            }

            @Override
            public void onPopupClosed() {

            }
        });
        extraPack = getIntent().getParcelableExtra("extra_pack");
        bindViews();
        initButtonStates();
        setupClickListeners();
        setupCanvasListener();

        // Optional starting image passed as a Uri string; a null or empty value skips it, and a
        // decode failure is only logged.
        String path = getIntent().getStringExtra("uri");
        if (StringUtility.isNotEmpty(path)) {
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), Uri.parse(path));
                if (bitmap != null) {
                    canvasEditorView.addBitmap(bitmap);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The dialogs are created after the buttons are wired; each click handler checks its
        // dialog for null.
        saveDialog = new SaveDialog(this, new SaveDialog.ExportListener() {
            @Override
            public void onYes() {
                // Choosing yes exports with a border offset of 43, choosing no with 0; both then
                // save immediately.
                borderOffset = 43;
                saveSticker();
            }

            @Override
            public void onNo() {
                borderOffset = 0;
                saveSticker();
            }

            @Override
            public void onDismiss() {

            }
        });

        // Stickers picked in the dialog arrive as a Uri and are decoded the same way as picker
        // results.
        stickerBitmapsDialog = new StickerBitmapsDialog(this, new StickerBitmapsDialog.DialogListener() {
            @Override
            public void onBitmapPicked(Uri uri) {
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(CanvasEditorActivity.this.getContentResolver(), uri);
                    if (bitmap == null) {
                        return;
                    }
                    canvasEditorView.addBitmap(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        addTextDialog = new AddTextDialog(this, new AddTextDialog.DialogListener() {
            @Override
            public void onTextAdded(String text, Typeface typeface, int color) {
                // The view takes color before typeface, the reverse of the dialog callback's
                // order.
                canvasEditorView.addTextSticker(text, color, typeface);
            }
        });

        doodleDialog = new DoodleDialog(this, new DoodleDialog.DialogListener() {
            @Override
            public void onDoodleSettingsChanged(int stroke, int color) {
                // Applied to the canvas paint and also stored, so the fields track the dialog's
                // last values.
                canvasEditorView.setPaintColor(color);
                canvasEditorView.setStrokeWidth(stroke);

                strokeWidth = stroke;
                paintColor = color;
            }
        }, strokeWidth, paintColor);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
