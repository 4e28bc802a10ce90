/*
 * Stores sticker packs, stickers and fonts in a local SQLite database with three tables, each
 * keyed by a text column: packs keep the identify name and the StickerPack as Gson JSON, sticky
 * keeps a file path with its group and premium level, and font keeps a file path with its premium
 * level. The list queries return rows in reverse of the cursor's scan order and, for a VIP user,
 * report every premium level as 0 without changing the stored value. Pack inserts replace a row
 * with the same name and notify DataFetchObservable; sticker and font inserts keep an existing
 * row, so changes to them go through the update methods.
 */
package com.elterix.sticker.maker.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.elterix.sticker.maker.external.canvaseditor.custom.Fonty;
import com.elterix.sticker.maker.external.canvaseditor.custom.Sticky;
import com.elterix.sticker.maker.model.CustomPack;
import com.elterix.sticker.maker.model.StickerPack;
import com.elterix.sticker.maker.observable.DataFetchObservable;
import com.elterix.sticker.maker.util.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.Collections;

public class DBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "stickerpack.db";
    /**
     * Raising this version makes SQLiteOpenHelper call onUpgrade on databases created with an
     * older one.
     */
    private static int DB_VERSION = 1;

    protected DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Create table
        sqLiteDatabase.execSQL("CREATE TABLE packs(identify TEXT PRIMARY KEY,gson TEXT)");
        // For stickers premium holds a lock level; the font table uses the same column name for
        // the font's type.
        sqLiteDatabase.execSQL("CREATE TABLE sticky(file_path TEXT PRIMARY KEY,sticky_group INTEGER,premium INTEGER)");
        sqLiteDatabase.execSQL("CREATE TABLE font(file_path TEXT PRIMARY KEY,premium INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int previousVersion, int newVersion) {
        // Setup once
        onCreate(sqLiteDatabase);
    }

    /*
    Custom Sticker Pack
     */
    @SuppressLint("Range")
    protected ArrayList<CustomPack> getAllPacks() {
        ArrayList<CustomPack> packList = new ArrayList<>();
        // Query
        String sqlQuery = "SELECT * FROM packs";

        // With an empty table moveToFirst returns false, the loop is skipped and an empty list is
        // returned.
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = database.rawQuery(sqlQuery, null);

        // Traverse
        if (cursor.moveToFirst()) {
            do {
                // Identify
                String identify = cursor.getString(cursor.getColumnIndex("identify"));
                String packGson = cursor.getString(cursor.getColumnIndex("gson"));
                // Each row's JSON is parsed back into a StickerPack and paired with its identify
                // value to form the CustomPack.
                StickerPack pack = new Gson().fromJson(packGson, StickerPack.class);
                CustomPack customPack = new CustomPack(identify, pack);
                // Add to return list
                packList.add(customPack);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // Reverse list
        Collections.reverse(packList);
        // No ORDER BY is given, so the list is the reverse of whatever order SQLite scans the
        // table in.
        return packList;
    }

    @SuppressLint("Range")
    protected CustomPack getPack(String identify) {
        // Stays null when no row matches; identify is the primary key, so at most one row is read.
        CustomPack customPack = null;
        // Query
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = database.query("packs", null, "identify=?", new String[] {identify},
                null, null, null, null);

        // Traverse
        if (cursor.moveToFirst()) {
            do {
                String packGson = cursor.getString(cursor.getColumnIndex("gson"));
                StickerPack pack = new Gson().fromJson(packGson, StickerPack.class);
                // The name comes from the argument rather than the column, since the WHERE clause
                // already matched them.
                customPack = new CustomPack(identify, pack);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return customPack;
    }

    protected long insertPack(CustomPack customPack) {
        // Stays -1 if the insert fails, the same value insertWithOnConflict returns on failure.
        long rowId = -1;
        // Writable
        SQLiteDatabase database = getWritableDatabase();
        // Content values
        ContentValues contentValues = new ContentValues();
        // The pack's name becomes the primary key, so saving a pack under an existing name
        // replaces the stored row instead of adding a second one.
        contentValues.put("identify", customPack.getName());
        StickerPack pack = customPack.getStickerPack();
        contentValues.put("gson", new Gson().toJson(pack));

        // Try insert
        rowId = database.insertWithOnConflict("packs", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);

        // Observers are notified after each insert call, even when it returned -1.
        DataFetchObservable.getInstance().notifyDataChanged();

        return rowId;
    }

    protected boolean packExists(String identify) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("packs", new String[]{"identify"}, "identify = ?", new String[]{identify}, null, null, null);
            // True when at least one row matches the given name; the cursor is closed in the
            // finally block on every path.
            return (cursor != null && cursor.getCount() > 0);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    protected int deletePack(CustomPack customPack) {
        // Get writable db
        SQLiteDatabase database = getWritableDatabase();
        // Returns the number of rows removed, 0 or 1 since identify is unique.
        return database.delete("packs", "identify = ?", new String[]{customPack.getName()});
    }

    /*
    Sticky
     */
    @SuppressLint("Range")
    protected ArrayList<Sticky> getAllStickies() {
        ArrayList<Sticky> stickies = new ArrayList<>();
        // Query command
        String sqlQuery = "SELECT * FROM sticky";
        SQLiteDatabase database = getWritableDatabase();
        Cursor cursor = database.rawQuery(sqlQuery, null);

        if (cursor.moveToFirst()) {
            do {
                String filePath = cursor.getString(cursor.getColumnIndex("file_path"));
                int stickyGroup = cursor.getInt(cursor.getColumnIndex("sticky_group"));
                int premium = cursor.getInt(cursor.getColumnIndex("premium"));

                // VIP
                if (SharedPreferenceUtil.getInstance().isVip()) {
                    // The VIP check runs once per row and changes only the returned object: a
                    // stored level of 2 comes back as 2 for other users and as 0 for a VIP, while
                    // the row keeps 2.
                    premium = 0;
                }

                // The stored premium value becomes the sticker's lock level.
                Sticky sticky = new Sticky()
                        .setPath(filePath)
                        .setGroup(stickyGroup)
                        .setLockLevel(premium);

                // Add
                stickies.add(sticky);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // Reverse array
        Collections.reverse(stickies);
        return stickies;
    }

    @SuppressLint("Range")
    protected ArrayList<Sticky> getStickiesByGroup(int group) {
        ArrayList<Sticky> stickies = new ArrayList<>();
        // Query command
        String sqlQuery = "SELECT * FROM sticky WHERE sticky_group = " + group;
        // Same row mapping as getAllStickies, limited to rows whose sticky_group equals the given
        // integer.
        SQLiteDatabase database = getWritableDatabase();
        Cursor cursor = database.rawQuery(sqlQuery, null);

        if (cursor.moveToFirst()) {
            do {
                String filePath = cursor.getString(cursor.getColumnIndex("file_path"));
                int stickyGroup = cursor.getInt(cursor.getColumnIndex("sticky_group"));
                int premium = cursor.getInt(cursor.getColumnIndex("premium"));

                // VIP
                if (SharedPreferenceUtil.getInstance().isVip()) {
                    premium = 0;
                }

                Sticky sticky = new Sticky()
                        .setPath(filePath)
                        .setGroup(stickyGroup)
                        .setLockLevel(premium);

                // Add
                stickies.add(sticky);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // Reverse array
        Collections.reverse(stickies);
        return stickies;
    }

    /**
     * With CONFLICT_IGNORE, a path already present keeps its old group and level and the call
     * returns -1; updateSticky is the way to change them.
     */
    protected long insertSticky(Sticky sticky) {
        // Writable
        SQLiteDatabase database = getWritableDatabase();

        // Content value
        ContentValues contentValues = new ContentValues();
        contentValues.put("file_path", sticky.getPath());
        contentValues.put("sticky_group", sticky.getGroup());
        contentValues.put("premium", sticky.getLockLevel());

        // Try insert
        return database.insertWithOnConflict("sticky", null, contentValues,
                SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Updates group and lock level of the row with the same path and returns the count changed, 0
     * when the path is not stored; it never inserts.
     */
    protected int updateSticky(Sticky sticky) {
        // Writable
        SQLiteDatabase database = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("sticky_group", sticky.getGroup());
        contentValues.put("premium", sticky.getLockLevel());

        // Where filePath
        return database.update("sticky", contentValues, "file_path = ?",
                new String[]{sticky.getPath()});
    }

    /*
    Font
     */
    @SuppressLint("Range")
    protected ArrayList<Fonty> getAllFonts() {
        ArrayList<Fonty> fonties = new ArrayList<>();
        // Query all
        SQLiteDatabase database = getWritableDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM font", null);

        // Traverse
        if (cursor.moveToFirst()) {
            do {
                String filePath = cursor.getString(cursor.getColumnIndex("file_path"));
                int premium = cursor.getInt(cursor.getColumnIndex("premium"));
                // VIP
                if (SharedPreferenceUtil.getInstance().isVip()) {
                    // As with stickers, a VIP sees every font with premium 0 while the row keeps
                    // its value.
                    premium = 0;
                }

                // The font's premium column is carried as its type.
                Fonty fonty = new Fonty()
                        .setPath(filePath)
                        .setType(premium);
                fonties.add(fonty);
            } while (cursor.moveToNext());
        }
        cursor.close();
        Collections.reverse(fonties);
        return fonties;
    }

    /**
     * A path already present is left as it is and -1 is returned; updateFont is the way to change
     * its premium value.
     */
    protected long insertFont(Fonty fonty) {
        // Writable
        SQLiteDatabase database = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("file_path", fonty.getPath());
        contentValues.put("premium", fonty.getType());

        // Try insert
        return database.insertWithOnConflict("font", null, contentValues,
                SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Only the premium column changes; the path is the match key and cannot be altered here.
     */
    protected int updateFont(Fonty fonty) {
        SQLiteDatabase database = getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("premium", fonty.getType());

        // Where file path
        return database.update("font", contentValues, "file_path = ?",
                new String[]{fonty.getPath()});
    }
}
