/*
 * Runs a pack's checks in a fixed order and stops at the first failure by throwing
 * IllegalStateException. The order is: the identifier, name and author text, then the tray image,
 * then the sticker count, then each sticker's dimensions, byte length and emoji count. Image sizes
 * come from header-only decodes of the files in filesDir/<identifier>, the folder the content
 * provider serves.
 */
package com.elterix.sticker.maker.util.whatsapp;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.elterix.sticker.maker.model.Sticker;
import com.elterix.sticker.maker.model.StickerPack;

import java.io.File;
import java.util.List;

/**
 * Checks a pack against WhatsApp's rules for third-party sticker packs; each broken rule throws an
 * IllegalStateException whose message says what to fix.
 */
public class StickerPackValidator {

    /**
     * Shared limit for the identifier, the name and the author.
     */
    private static final int MAX_LENGTH = 128;
    private static final int MIN_STICKERS = 3;
    private static final int MAX_STICKERS = 30;
    private static final int MAX_EMOJIS = 3;
    private static final int TRAY_MIN_SIDE = 24;
    private static final int TRAY_MAX_SIDE = 512;
    private static final long TRAY_MAX_BYTES = 50 * 1024;
    private static final int STICKER_SIDE = 512;
    private static final long STATIC_STICKER_MAX_BYTES = 100 * 1024;
    private static final long ANIMATED_STICKER_MAX_BYTES = 500 * 1024;

    public static void validate(Context context, StickerPack pack) throws IllegalStateException {
        // isEmpty runs first, so a null identifier throws here rather than at length(). The
        // pattern needs at least one word character, hyphen, dot or space: "my pack.1" passes and
        // "a/b" does not.
        if (TextUtils.isEmpty(pack.identifier) || pack.identifier.length() > MAX_LENGTH
                || !pack.identifier.matches("[\\w\\-. ]+")) {
            throw new IllegalStateException("The pack identifier may hold only letters, digits, _, -, . and spaces, up to 128 characters: " + pack.identifier);
        }
        checkText("name", pack.name);
        checkText("author", pack.author);
        File folder = new File(context.getFilesDir(), pack.identifier);
        if (TextUtils.isEmpty(pack.trayImageFile)) {
            throw new IllegalStateException("The pack has no tray icon yet");
        }
        File tray = new File(folder, pack.trayImageFile);
        // A missing or undecodable file leaves the bounds at -1, which fails the 24-pixel minimum
        // as well.
        BitmapFactory.Options trayBounds = bounds(tray);
        if (!tray.exists() || trayBounds.outWidth < TRAY_MIN_SIDE || trayBounds.outWidth > TRAY_MAX_SIDE
                || trayBounds.outHeight < TRAY_MIN_SIDE || trayBounds.outHeight > TRAY_MAX_SIDE) {
            throw new IllegalStateException("The tray icon must be between 24 and 512 pixels a side");
        }
        // 50 * 1024 = 51200 bytes, checked only after the dimensions pass.
        if (tray.length() > TRAY_MAX_BYTES) {
            throw new IllegalStateException("The tray icon must be at most 50 KB");
        }
        List<Sticker> stickers = pack.getStickers();
        // A null list counts as 0 and fails here, so the loop below never sees null; 2 or 31
        // stickers throw, while 3 and 30 pass.
        int count = stickers == null ? 0 : stickers.size();
        if (count < MIN_STICKERS || count > MAX_STICKERS) {
            throw new IllegalStateException("A pack needs 3 to 30 stickers, this one has " + count);
        }
        // 512000 bytes for animated packs and 102400 for static ones; dividing by 1024 in the
        // message prints 500 or 100.
        long maxBytes = pack.animatedStickerPack ? ANIMATED_STICKER_MAX_BYTES : STATIC_STICKER_MAX_BYTES;
        for (Sticker sticker : stickers) {
            File file = new File(folder, sticker.name);
            BitmapFactory.Options options = bounds(file);
            // Both sides must be exactly 512, and a missing file reads as -1 and fails here too.
            if (!file.exists() || options.outWidth != STICKER_SIDE || options.outHeight != STICKER_SIDE) {
                throw new IllegalStateException("Sticker " + sticker.name + " must be 512x512 pixels");
            }
            if (file.length() > maxBytes) {
                throw new IllegalStateException("Sticker " + sticker.name + " must be at most " + maxBytes / 1024 + " KB");
            }
            // A null emoji list passes, as do zero to three entries; a fourth throws.
            if (sticker.emojis != null && sticker.emojis.size() > MAX_EMOJIS) {
                throw new IllegalStateException("Sticker " + sticker.name + " has more than 3 emojis");
            }
        }
    }

    /**
     * Null, empty or over 128 characters all throw; what names the field in the message.
     */
    private static void checkText(String what, String value) {
        if (TextUtils.isEmpty(value) || value.length() > MAX_LENGTH) {
            throw new IllegalStateException("The pack " + what + " must be 1 to 128 characters");
        }
    }

    /**
     * inJustDecodeBounds makes decodeFile read only the header, filling outWidth and outHeight
     * without allocating pixels.
     */
    private static BitmapFactory.Options bounds(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        return options;
    }
}
