/*
 * Gives the rest of the app one shared entry point to the database by forwarding each call
 * unchanged to a single DBHelper. init must run before any other method, since until then the
 * helper field is null and every call fails with a NullPointerException; App.onCreate calls it at
 * startup.
 */
package com.elterix.sticker.maker.db;

import android.content.Context;

import com.elterix.sticker.maker.external.canvaseditor.custom.Fonty;
import com.elterix.sticker.maker.external.canvaseditor.custom.Sticky;
import com.elterix.sticker.maker.model.CustomPack;

import java.util.ArrayList;

public class DBProxy {

    private static DBProxy instance = null;

    private DBProxy() {

    }

    /**
     * Created lazily on first use and shared afterwards.
     */
    public static DBProxy getInstance() {
        if (instance == null) {
            instance = new DBProxy();
        }
        return instance;
    }

    private DBHelper helper;

    /**
     * Each call builds a new DBHelper and replaces the previous one, using the context passed in
     * from App.
     */
    public void init(Context context) {
        helper = new DBHelper(context);
    }

    /*
    Pack
     */
    public ArrayList<CustomPack> getAllPacks() {
        return helper.getAllPacks();
    }

    public CustomPack getPack(String identify) {
        return helper.getPack(identify);
    }

    public long insertPack(CustomPack customPack) {
        return helper.insertPack(customPack);
    }

    public boolean packExists(String identify) {
        return helper.packExists(identify);
    }

    public int deletePack(CustomPack customPack) {
        return helper.deletePack(customPack);
    }

    /*
    Sticky
     */
    public ArrayList<Sticky> getAllStickies() {
        return helper.getAllStickies();
    }

    public ArrayList<Sticky> getStickiesByGroup(int group) {
        return helper.getStickiesByGroup(group);
    }

    public long insertSticky(Sticky sticky) {
        return helper.insertSticky(sticky);
    }

    public int updateSticky(Sticky sticky) {
        return helper.updateSticky(sticky);
    }

    /*
    Fonts
     */
    public ArrayList<Fonty> getAllFonts() {
        return helper.getAllFonts();
    }

    public long insertFont(Fonty fonty) {
        return helper.insertFont(fonty);
    }

    public int updateFont(Fonty fonty) {
        return helper.updateFont(fonty);
    }

}
