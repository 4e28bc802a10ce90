package com.elterix.sticker.maker.util.whatsapp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.elterix.sticker.maker.db.DBProxy;
import com.elterix.sticker.maker.model.CustomPack;
import com.elterix.sticker.maker.model.Sticker;
import com.elterix.sticker.maker.model.StickerPack;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * The provider WhatsApp reads packs through, after the ENABLE_STICKER_PACK intent names its
 * authority: pack metadata, each pack's sticker list, and the image files (read-only), answered
 * from the database and the pack folders under filesDir.
 */
public class StickerContentProvider extends ContentProvider {

    /**
     * Every URI the matcher accepts, and every MIME type getType builds, is rooted at this
     * authority.
     */
    static final String AUTHORITY = "com.elterix.sticker.maker.stickercontentprovider";

    private static final int METADATA = 1;
    private static final int METADATA_SINGLE = 2;
    private static final int STICKERS = 3;
    private static final int STICKER_FILE = 4;

    /**
     * NO_MATCH as the root code means a path that fits none of the four patterns yields -1 and
     * reaches the branches that throw.
     */
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Each * matches exactly one segment. For example, stickers_asset/anim/s0.webp matches
        // STICKER_FILE with segments [stickers_asset, anim, s0.webp], while metadata/anim/x
        // matches nothing.
        MATCHER.addURI(AUTHORITY, "metadata", METADATA);
        MATCHER.addURI(AUTHORITY, "metadata/*", METADATA_SINGLE);
        MATCHER.addURI(AUTHORITY, "stickers/*", STICKERS);
        MATCHER.addURI(AUTHORITY, "stickers_asset/*/*", STICKER_FILE);
    }

    /**
     * Column order is positional: packCursor fills its 13 row values in this same order, so moving
     * or adding a column means changing both.
     */
    private static final String[] PACK_COLUMNS = {"sticker_pack_identifier", "sticker_pack_name",
            "sticker_pack_publisher", "sticker_pack_icon", "android_play_store_link",
            "ios_app_download_link", "sticker_pack_publisher_email", "sticker_pack_publisher_website",
            "sticker_pack_privacy_policy_website", "sticker_pack_license_agreement_website",
            "image_data_version", "whatsapp_will_not_cache_stickers", "animated_sticker_pack"};

    /**
     * Nothing to set up here, because each request reaches the database through
     * DBProxy.getInstance() at call time.
     */
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Projection, selection, selection arguments and sort order are not consulted; each branch
        // returns all of its columns and rows.
        switch (MATCHER.match(uri)) {
            case METADATA:
                return packCursor(DBProxy.getInstance().getAllPacks());
            case METADATA_SINGLE:
                // An unknown identifier gives an empty cursor rather than an error, because
                // findPack returns an empty list.
                return packCursor(findPack(uri.getLastPathSegment()));
            case STICKERS:
                MatrixCursor cursor = new MatrixCursor(new String[]{"sticker_file_name", "sticker_emoji"});
                for (CustomPack pack : findPack(uri.getLastPathSegment())) {
                    List<Sticker> stickers = pack.stickerPack.getStickers();
                    if (stickers == null) continue;
                    for (Sticker sticker : stickers) {
                        // Emojis go out comma-joined, so a sticker with two emojis gets "a,b" in
                        // one cell.
                        cursor.addRow(new Object[]{sticker.name, TextUtils.join(",", sticker.emojis)});
                    }
                }
                return cursor;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    /**
     * Turns the single lookup into a list of zero or one pack, so a missing identifier flows
     * through packCursor and the sticker loop like an empty store.
     */
    private List<CustomPack> findPack(String identifier) {
        List<CustomPack> packs = new ArrayList<>();
        CustomPack pack = DBProxy.getInstance().getPack(identifier);
        if (pack != null) {
            packs.add(pack);
        }
        return packs;
    }

    private Cursor packCursor(List<CustomPack> packs) {
        MatrixCursor cursor = new MatrixCursor(PACK_COLUMNS);
        for (CustomPack customPack : packs) {
            StickerPack pack = customPack.stickerPack;
            // The two booleans go out as 1 or 0 and the two store-link columns as empty strings;
            // trayImageFile is a file name inside the pack folder.
            cursor.addRow(new Object[]{pack.identifier, pack.name, pack.author, pack.trayImageFile,
                    "", "", pack.publisherEmail, pack.publisherWebsite, pack.privacyPolicyWebsite,
                    pack.licenseAgreementWebsite, pack.imageDataVersion, pack.avoidCache ? 1 : 0,
                    pack.animatedStickerPack ? 1 : 0});
        }
        return cursor;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        List<String> segments = uri.getPathSegments();
        // The pattern check comes before any segment is indexed, so a URI such as metadata/anim is
        // refused here.
        if (MATCHER.match(uri) != STICKER_FILE) {
            throw new FileNotFoundException("Unknown URI: " + uri);
        }
        // Segments 1 and 2 give filesDir/anim/s0.webp for the example URI, the same layout
        // StickerPackValidator checks.
        File folder = new File(getContext().getFilesDir(), segments.get(1));
        File file = new File(folder, segments.get(2));
        // isFile is false for a missing path and for a directory alike, so both throw instead of
        // opening.
        if (!file.isFile()) {
            throw new FileNotFoundException("No sticker file " + uri);
        }
        // Opened read-only whatever mode was asked for, from offset 0 with UNKNOWN_LENGTH so the
        // whole file is read.
        ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        return new AssetFileDescriptor(descriptor, 0, AssetFileDescriptor.UNKNOWN_LENGTH);
    }

    @Override
    public String getType(Uri uri) {
        switch (MATCHER.match(uri)) {
            case METADATA:
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + ".metadata";
            case METADATA_SINGLE:
                return "vnd.android.cursor.item/vnd." + AUTHORITY + ".metadata";
            case STICKERS:
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + ".stickers";
            case STICKER_FILE:
                // Decided by extension alone: tray.png gives image/png, and s0.webp or any other
                // name gives image/webp.
                return uri.getLastPathSegment().endsWith(".png") ? "image/png" : "image/webp";
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    /**
     * insert, delete and update all throw, so nothing can change the packs through this provider.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }
}
