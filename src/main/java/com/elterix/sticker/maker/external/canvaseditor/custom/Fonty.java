/*
 * Holds a font file path and an int type, and can be passed through a Parcel. Its setters return
 * this, so calls can be chained.
 */
package com.elterix.sticker.maker.external.canvaseditor.custom;

import android.os.Parcel;
import android.os.Parcelable;

public class Fonty implements Parcelable {
    public static final Creator<Fonty> CREATOR = new Creator<Fonty>() {
        @Override
        public Fonty createFromParcel(Parcel in) {
            return new Fonty(in);
        }

        @Override
        public Fonty[] newArray(int size) {
            return new Fonty[size];
        }
    };
    private String path;
    private int type;

    /**
     * Reads the type and then the path, which must stay in the same order as writeToParcel writes
     * them.
     */
    protected Fonty(Parcel in) {
        type = in.readInt();
        path = in.readString();
    }

    public String getPath() {
        return path;
    }

    public int getType() {
        return type;
    }

    public Fonty setPath(String path) {
        this.path = path;
        return this;
    }

    public Fonty setType(int type) {
        this.type = type;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(path);
    }

    // 0: free
    // 1: pro
    public Fonty(String path, int type) {
        this.path = path;
        this.type = type;
    }

    /**
     * Leaves path null and type 0.
     */
    public Fonty() {
    }
}
