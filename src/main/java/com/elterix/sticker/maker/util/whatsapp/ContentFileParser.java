/*
 * Walks one JSON object key by key, filling a StickerPack from the keys it knows and skipping any
 * others. It then rejects a pack that lacks the identifier, tray image or sticker list. The nested
 * stickers array goes through readStickers, which reads each object's image file name and its
 * emojis. The result is wrapped as a CustomPack named by the pack identifier.
 */
package com.elterix.sticker.maker.util.whatsapp;

import android.util.JsonReader;

import com.elterix.sticker.maker.model.CustomPack;
import com.elterix.sticker.maker.model.Sticker;
import com.elterix.sticker.maker.model.StickerPack;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads one pack's pack.json, in WhatsApp's sticker pack format, into a CustomPack keyed by the
 * pack's identifier. Malformed JSON throws IOException or IllegalStateException.
 */
public class ContentFileParser {

    /**
     * The reader must be positioned at the start of the pack object, and it is left just past that
     * object's end.
     */
    public static CustomPack parse(JsonReader reader) throws IOException {
        StickerPack pack = new StickerPack();
        reader.beginObject();
        while (reader.hasNext()) {
            String key = reader.nextName();
            switch (key) {
                case "identifier":
                    pack.identifier = reader.nextString();
                    break;
                case "name":
                    pack.name = reader.nextString();
                    break;
                case "publisher":
                    // The JSON "publisher" key fills the author field.
                    pack.author = reader.nextString();
                    break;
                case "tray_image_file":
                    pack.trayImageFile = reader.nextString();
                    break;
                case "image_data_version":
                    // Android's JsonReader.nextString also accepts a number token, so a version
                    // written as 3 or "3" reads as "3".
                    pack.imageDataVersion = reader.nextString();
                    break;
                case "avoid_cache":
                    // A string such as "true" here throws, because nextBoolean needs a real JSON
                    // boolean.
                    pack.avoidCache = reader.nextBoolean();
                    break;
                case "publisher_email":
                    pack.publisherEmail = reader.nextString();
                    break;
                case "publisher_website":
                    pack.publisherWebsite = reader.nextString();
                    break;
                case "privacy_policy_website":
                    pack.privacyPolicyWebsite = reader.nextString();
                    break;
                case "license_agreement_website":
                    pack.licenseAgreementWebsite = reader.nextString();
                    break;
                case "animated_sticker_pack":
                    pack.animatedStickerPack = reader.nextBoolean();
                    break;
                case "stickers":
                    pack.setStickers(readStickers(reader));
                    break;
                default:
                    // skipValue also skips nested objects and arrays, so extra keys at any depth
                    // do not break parsing.
                    reader.skipValue();
            }
        }
        reader.endObject();
        // A present but empty stickers array passes this check. Only a missing array fails.
        if (pack.identifier == null || pack.trayImageFile == null || pack.getStickers() == null) {
            throw new IllegalStateException("pack.json lacks the identifier, tray image or stickers");
        }
        // The identifier serves as both the CustomPack name and the pack's own identifier.
        return new CustomPack(pack.identifier, pack);
    }

    private static List<Sticker> readStickers(JsonReader reader) throws IOException {
        List<Sticker> stickers = new ArrayList<>();
        reader.beginArray();
        while (reader.hasNext()) {
            // Stays null when a sticker object has no "image_file" key, and the Sticker is still
            // added.
            String imageFile = null;
            // A sticker with no "emojis" key gets an empty list, never null.
            List<String> emojis = new ArrayList<>();
            reader.beginObject();
            while (reader.hasNext()) {
                String key = reader.nextName();
                if ("image_file".equals(key)) {
                    imageFile = reader.nextString();
                } else if ("emojis".equals(key)) {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        // Each emoji must be a JSON string (or a number), so a nested array or
                        // object here throws.
                        emojis.add(reader.nextString());
                    }
                    reader.endArray();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
            // Stickers keep their order from the JSON array.
            stickers.add(new Sticker(imageFile, emojis));
        }
        reader.endArray();
        return stickers;
    }
}
