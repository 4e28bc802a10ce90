/*
 * Drives the add-sticker flow of an animated pack under Robolectric. Each test opens the pack
 * screen on an empty animated pack, feeds a source in through the phone picker or the Giphy
 * dialog, runs the crop screen's Done button and reads the toast. Success is judged by parsing the
 * stored WebP's RIFF chunks: a VP8X header flagged animated on a 512x512 canvas, and one 200 ms
 * ANMF chunk per source frame. The helpers at the bottom build a GIF bit by bit and split a WebP
 * into chunk views.
 */
package com.elterix.sticker.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elterix.sticker.maker.db.DBProxy;
import com.elterix.sticker.maker.external.animated.AnimatedCropActivity;
import com.elterix.sticker.maker.external.animated.webp.WebPEncoder;
import com.elterix.sticker.maker.model.Sticker;
import com.elterix.sticker.maker.ui.activity.PackDetailActivity;
import com.elterix.sticker.maker.util.FileUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** An animated sticker from the phone or from Giphy, and an unreadable source. */
public class AnimatedStickerTest extends AppTestCase {

    /**
     * Kept beside the activity so crop can pause and resume the pack screen.
     */
    private ActivityController<PackDetailActivity> screen;
    private PackDetailActivity pack;

    /**
     * The Giphy test searches and downloads from the stub server.
     */
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void openAnimatedPack() throws Exception {
        // Zero stickers, so the preview holds only the add cell and the folder only tray.png.
        storePack("anim", "Anim", 0, true);
        screen = Robolectric.buildActivity(PackDetailActivity.class,
                new Intent(app, PackDetailActivity.class).putExtra("extra_pack_identify", "anim")).setup();
        pack = screen.get();
        settle();
    }

    @Test
    public void gifFromPhoneBecomesAnimatedSticker() throws Exception {
        // Three frames, with indices 0, 1 and 0, so the WebP must hold three ANMF chunks.
        assertEquals("Saved", crop(pickFromPhone(gif(12, 8, 0, 1, 0))));
        assertAnimatedSticker(3);
    }

    @Test
    public void animatedWebPFromPhoneKeepsItsFrames() throws Exception {
        // Two 64x64 frames at 200 ms each must come out as two ANMF chunks on a 512x512 canvas.
        assertEquals("Saved", crop(pickFromPhone(new WebPEncoder().addFrame(square(64, Color.RED, Color.BLUE), 0, 0, 200)
                .addFrame(square(64, Color.BLUE, Color.RED), 0, 0, 200).encode())));
        assertAnimatedSticker(2);
    }

    @Test
    public void gifFromGiphyBecomesAnimatedSticker() throws Exception {
        choose(R.id.btn_giphy);
        Dialog giphy = ((DialogFragment) pack.getSupportFragmentManager().findFragmentByTag("giphy_dialog")).getDialog();
        GridView grid = (GridView) ((ViewGroup) giphy.findViewById(R.id.custom)).getChildAt(0);
        // The grid fills only after the search answers, so the test settles until it has items.
        await(() -> grid.getCount() > 0);
        grid.performItemClick(null, 0, 0);
        // A one-element array lets the lambda record the intent, since lambdas capture only
        // effectively final locals.
        Intent[] started = new Intent[1];
        await(() -> (started[0] = nextStarted(pack)) != null);
        assertTrue(new File(app.getFilesDir(), "tmp.gif").length() > 0);
        assertEquals("Saved", crop(started[0]));
        assertAnimatedSticker(3); // the stub server's GIFs: 3 frames, 200 ms each
    }

    @Test
    public void unreadableSourceToastsAndStoresNothing() throws Exception {
        assertEquals("This animation cannot be read", crop(pickFromPhone("no animation".getBytes())));
        // A failed read must leave the database as well as the folder untouched.
        assertEquals(0, DBProxy.getInstance().getPack("anim").stickerPack.getStickers().size());
        assertEquals(1, new File(app.getFilesDir(), "anim").list().length); // the tray
    }

    /** Taps the pack screen's add cell, then this source in SelectGifDialog. */
    private void choose(int source) {
        RecyclerView items = pack.findViewById(R.id.rv_items_preview);
        // The add cell is the adapter's last position, which is position 0 while the pack is
        // empty.
        click(items.findViewHolderForAdapterPosition(items.getAdapter().getItemCount() - 1).itemView);
        click(((DialogFragment) pack.getSupportFragmentManager().findFragmentByTag("select_gif")).getDialog().findViewById(source));
    }

    /** Answers the phone route's picker with a file of these bytes; hands back the intent it starts. */
    private Intent pickFromPhone(byte[] bytes) throws Exception {
        choose(R.id.btn_from_phone);
        Intent picker = nextStarted(pack);
        assertEquals("image/gif image/webp", String.join(" ", picker.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)));
        File file = new File(app.getFilesDir(), "picked");
        Files.write(file.toPath(), bytes);
        // Delivers the written file as a FileUtils content URI; the intent started in answer is
        // the crop screen.
        shadowOf(pack).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(FileUtils.getFileUri(app, file)));
        return nextStarted(pack);
    }

    /** Runs AnimatedCropActivity on the intent, taps Done, and brings the pack screen back; hands back the toast. */
    private String crop(Intent intent) {
        assertEquals(AnimatedCropActivity.class.getName(), intent.getComponent().getClassName());
        AnimatedCropActivity crop = Robolectric.buildActivity(AnimatedCropActivity.class, intent).setup().get();
        click(crop.findViewById(R.id.done));
        assertTrue(crop.isFinishing());
        // The pause and resume let the pack screen's resume path run, and settle waits out the
        // save before the toast is read.
        screen.pause().resume();
        settle();
        return ShadowToast.getTextOfLatestToast();
    }

    private void assertAnimatedSticker(int frames) throws Exception {
        List<Sticker> stickers = DBProxy.getInstance().getPack("anim").stickerPack.getStickers();
        assertEquals(1, stickers.size());
        RecyclerView items = pack.findViewById(R.id.rv_items_preview);
        assertEquals(2, items.getAdapter().getItemCount()); // the sticker and the add cell
        byte[] webp = Files.readAllBytes(new File(app.getFilesDir(), "anim/" + stickers.get(0).name).toPath());
        // Chunks start at byte 12, after "RIFF", the size field and "WEBP".
        List<ByteBuffer> chunks = chunks(webp, 12, webp.length);
        // names ends every tag with a space, so three frames give "VP8X ANIM ANMF ANMF ANMF ".
        assertEquals("VP8X ANIM " + "ANMF ".repeat(frames), names(chunks));
        assertEquals(2, chunks.get(0).get(8) & 2); // animation flag
        // The WebP format stores the canvas sides minus one in 24-bit fields 4 and 7 bytes into
        // the payload, which are 12 and 15 from the header; 511 means 512.
        assertEquals(511, uint24(chunks.get(0), 12));
        assertEquals(511, uint24(chunks.get(0), 15));
        for (ByteBuffer frame : chunks.subList(2, chunks.size())) {
            // Frame duration is the 24-bit field 12 bytes into the ANMF payload, 20 from its
            // header, in milliseconds.
            assertEquals(200, uint24(frame, 20));
        }
    }

    /**
     * Gives up quietly after 200 rounds; the caller's next assertion then fails.
     */
    private static void await(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            settle();
        }
    }

    /** The chunks of a RIFF/WEBP file (its RIFF size checked) from `from` to `to`, each a little-endian view from its header on. */
    private static List<ByteBuffer> chunks(byte[] bytes, int from, int to) {
        ByteBuffer file = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFFWEBP", new String(bytes, 0, 4) + new String(bytes, 8, 4));
        // The RIFF size excludes the first 8 bytes.
        assertEquals(bytes.length - 8, file.getInt(4));
        List<ByteBuffer> chunks = new java.util.ArrayList<>();
        // + binds tighter than &, so the payload size is rounded up to even: a 10-byte payload
        // steps 18 bytes, an 11-byte one 20.
        for (int at = from; at < to; at += 8 + (file.getInt(at + 4) + 1 & ~1)) {
            chunks.add(file.duplicate().position(at).slice().order(ByteOrder.LITTLE_ENDIAN));
        }
        return chunks;
    }

    private static String names(List<ByteBuffer> chunks) {
        StringBuilder names = new StringBuilder();
        for (ByteBuffer chunk : chunks) {
            // trim drops the space padding a tag such as "VP8 ".
            names.append(new String(chunk.array(), chunk.arrayOffset(), 4).trim()).append(' ');
        }
        return names.toString();
    }

    private static int uint24(ByteBuffer chunk, int at) {
        // getInt reads four little-endian bytes; the mask keeps the low three.
        return chunk.getInt(at) & 0xFFFFFF;
    }

    /** A GIF of w x h solid frames, each an index into a black and white table, 200 ms apart; every pixel is coded as LZW clear + index. */
    private static byte[] gif(int w, int h, int... frames) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{'G', 'I', 'F', '8', '9', 'a', (byte) w, 0, (byte) h, 0, (byte) 0x80, 0, 0, 0, 0, 0, -1, -1, -1});
        for (int index : frames) {
            out.writeBytes(new byte[]{0x21, (byte) 0xF9, 4, 0, 20, 0, 0, 0, 0x2C, 0, 0, 0, 0, (byte) w, 0, (byte) h, 0, 0, 2});
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            // bits holds pending code bits, low bit first, and count how many there are; each
            // whole byte is written as soon as eight are pending.
            int bits = 0;
            int count = 0;
            for (int i = 0; i <= w * h; i++) {
                // Each pixel adds 6 bits: code 4 in the low three and the index above it. After
                // the last pixel, the closing value 5 adds 3 more.
                bits |= (i < w * h ? 4 | index << 3 : 5) << count;
                for (count += i < w * h ? 6 : 3; count >= 8; count -= 8, bits >>>= 8) {
                    data.write(bits);
                }
            }
            // Flushes the partial byte: a 12x8 frame is 96 * 6 + 3 = 579 bits, giving 72 bytes in
            // the loop plus this one, 73 in all.
            data.write(bits);
            // The sub-block length is one byte, so a frame's data must stay under 256 bytes, which
            // means at most 339 pixels.
            out.write(data.size());
            out.writeBytes(data.toByteArray());
            out.write(0);
        }
        out.write(0x3B);
        return out.toByteArray();
    }
}
