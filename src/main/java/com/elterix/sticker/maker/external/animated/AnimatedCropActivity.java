package com.elterix.sticker.maker.external.animated;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.elterix.sticker.maker.R;
import com.elterix.sticker.maker.db.DBProxy;
import com.elterix.sticker.maker.external.animated.webp.WebPEncoder;
import com.elterix.sticker.maker.model.CustomPack;
import com.elterix.sticker.maker.model.ExtraPack;
import com.elterix.sticker.maker.model.Sticker;
import com.github.penfeizhou.animation.decode.Frame;
import com.github.penfeizhou.animation.io.ByteBufferReader;
import com.github.penfeizhou.animation.loader.ByteBufferLoader;
import com.github.penfeizhou.animation.webp.decode.WebPDecoder;
import com.github.penfeizhou.animation.webp.decode.WebPParser;
import com.github.penfeizhou.animation.webp.io.WebPReader;
import com.github.penfeizhou.animation.webp.io.WebPWriter;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows a picked GIF or animated WebP (CUTOUT_EXTRA_SOURCE) and, on Done, turns it into an
 * animated WebP sticker: every frame cut to its centred square and scaled to 512x512, appended to
 * the pack named by extra_pack's title.
 */
public class AnimatedCropActivity extends AppCompatActivity {
    private ExtraPack extraPack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_animated_crop);

        extraPack = getIntent().getParcelableExtra("extra_pack");
        Uri source = getIntent().getParcelableExtra("CUTOUT_EXTRA_SOURCE");

        // Glide plays a GIF, and an animated WebP from API 28 on.
        Glide.with(this).load(source).into((ImageView) findViewById(R.id.animated_preview));

        View progress = findViewById(R.id.progress);
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled so a second tap cannot save the sticker twice.
                v.setEnabled(false);
                progress.setVisibility(View.VISIBLE);
                new SaveAnimatedTask().execute(source);
            }
        });
    }

    /**
     * Cuts the centred square out of a frame and scales it to the 512x512 sticker size.
     */
    private static Bitmap toSticker(Bitmap frame) {
        // Keeps the centred square of the larger side. For example, a 640x480 frame keeps side 480
        // from x 80, y 0, then scales it up to 512x512.
        int side = Math.min(frame.getWidth(), frame.getHeight());
        Bitmap square = Bitmap.createBitmap(frame, (frame.getWidth() - side) / 2, (frame.getHeight() - side) / 2, side, side);
        return Bitmap.createScaledBitmap(square, 512, 512, true);
    }

    /**
     * Decodes the source, encodes the sticker into filesDir/<pack id>/sticker_<seconds>.webp and
     * stores it in the pack. Hands back the file, or null when the source could not be read.
     */
    private class SaveAnimatedTask extends AsyncTask<Uri, Void, File> {

        @Override
        protected File doInBackground(Uri... uris) {
            try {
                byte[] data;
                // The whole source is read into memory, because both the WebP check and the two
                // decoders work on a byte array.
                try (InputStream in = getContentResolver().openInputStream(uris[0])) {
                    data = IOUtils.toByteArray(in);
                }
                WebPEncoder encoder = new WebPEncoder();
                // isAWebP holds only for a WebP whose header marks it animated.
                if (WebPParser.isAWebP(new ByteBufferReader(ByteBuffer.wrap(data)))) {
                    addWebPFrames(data, encoder);
                } else if (!addGifFrames(data, encoder)) {
                    return null;
                }

                // The name uses whole seconds of the current time. For example, 12345678 ms gives
                // sticker_12345.webp.
                File file = new File(new File(getFilesDir(), extraPack.title), "sticker_" + System.currentTimeMillis() / 1000 + ".webp");
                // Creates the pack directory for its first sticker; an existing directory is left
                // as it is.
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(encoder.encode());
                }

                // Appended as SaveStickerTaskNew appends a static sticker.
                CustomPack pack = DBProxy.getInstance().getPack(extraPack.title);
                // Each new sticker gets a single fixed emoji.
                List<String> emojis = new ArrayList<>();
                emojis.add("\uD83D\uDE04");
                List<Sticker> stickers = pack.stickerPack.getStickers();
                // Null is taken as a pack with no stickers yet.
                if (stickers == null) {
                    stickers = new ArrayList<>();
                }
                stickers.add(new Sticker(file.getName(), emojis));
                pack.stickerPack.setStickers(stickers);
                // Raised by one each time the pack's images change, e.g. "3" becomes "4". A
                // non-numeric value throws and ends in the catch below.
                int version = Integer.parseInt(pack.stickerPack.imageDataVersion);
                pack.stickerPack.imageDataVersion = String.valueOf(version + 1);
                DBProxy.getInstance().insertPack(pack);
                return file;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(File file) {
            // Any exception in doInBackground also arrives here as null. The activity closes in
            // both cases.
            Toast.makeText(AnimatedCropActivity.this, file == null ? R.string.animated_unreadable : R.string.save_success, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Reads a GIF with Glide's decoder. Returns false when it is not a readable GIF.
     */
    private static boolean addGifFrames(byte[] data, WebPEncoder encoder) {
        StandardGifDecoder decoder = new StandardGifDecoder(new GifDecoder.BitmapProvider() {
            @Override
            public Bitmap obtain(int width, int height, Bitmap.Config config) {
                return Bitmap.createBitmap(width, height, config);
            }

            // Nothing is pooled. Each buffer is newly allocated and left to the garbage collector.
            @Override
            public void release(Bitmap bitmap) {
            }

            @Override
            public byte[] obtainByteArray(int size) {
                return new byte[size];
            }

            @Override
            public void release(byte[] bytes) {
            }

            @Override
            public int[] obtainIntArray(int size) {
                return new int[size];
            }

            @Override
            public void release(int[] array) {
            }
        });
        // read hands back OK whenever it is given data, so an unreadable source shows as no frames.
        if (decoder.read(data) != GifDecoder.STATUS_OK || decoder.getFrameCount() == 0) {
            return false;
        }
        // The decoder starts before frame 0, so advance comes before each getNextFrame.
        // getNextDelay is the delay of the frame just advanced to.
        for (int i = 0; i < decoder.getFrameCount(); i++) {
            decoder.advance();
            encoder.addFrame(toSticker(decoder.getNextFrame()), 0, 0, decoder.getNextDelay());
        }
        return true;
    }

    /**
     * Reads an animated WebP with awebp's decoder. Its public getFrameBitmap(i) renders frames 0..i
     * and then drops them with their durations, so renderFrame, which runs once per frame on the
     * way, takes each whole canvas and duration instead; asking for frame -1 (the last) renders
     * them all in one pass.
     */
    private static void addWebPFrames(byte[] data, WebPEncoder encoder) throws IOException {
        ByteBufferLoader loader = new ByteBufferLoader() {
            @Override
            public ByteBuffer getByteBuffer() {
                // A new wrap on each call, so every reader starts at position 0 over the same
                // bytes.
                return ByteBuffer.wrap(data);
            }
        };
        WebPDecoder decoder = new WebPDecoder(loader, null) {
            @Override
            protected void renderFrame(Frame<WebPReader, WebPWriter> frame) {
                super.renderFrame(frame);
                // frameBuffer now holds the canvas with this frame drawn.
                Bitmap canvas = Bitmap.createBitmap(fullRect.width(), fullRect.height(), Bitmap.Config.ARGB_8888);
                // copyPixelsFromBuffer reads from the buffer's current position, so it is rewound
                // first.
                frameBuffer.rewind();
                canvas.copyPixelsFromBuffer(frameBuffer);
                encoder.addFrame(toSticker(canvas), 0, 0, frame.frameDuration);
            }
        };
        decoder.getFrameBitmap(-1);
    }
}
