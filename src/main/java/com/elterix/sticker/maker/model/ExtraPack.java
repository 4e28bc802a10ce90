package com.elterix.sticker.maker.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Tells the editors which pack an image goes to (title, the pack id) and what it becomes
 * (pickMode 0: the tray icon, 1: a sticker).
 */
public class ExtraPack implements Parcelable {
    public String title;
    public int pickMode;

    public ExtraPack() {
    }

    /**
     * Reads fields in the order writeToParcel writes them, title then pickMode; both must change
     * together.
     */
    protected ExtraPack(Parcel in) {
        title = in.readString();
        pickMode = in.readInt();
    }

    /**
     * Setters return this so a pack can be built in one chained expression.
     */
    public ExtraPack setTitle(String title) {
        this.title = title;
        return this;
    }

    public ExtraPack setPickMode(int pickMode) {
        this.pickMode = pickMode;
        return this;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to flag.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeInt(pickMode);
    }

    public static final Creator<ExtraPack> CREATOR = new Creator<ExtraPack>() {
        @Override
        public ExtraPack createFromParcel(Parcel in) {
            return new ExtraPack(in);
        }

        @Override
        public ExtraPack[] newArray(int size) {
            return new ExtraPack[size];
        }
    };
}
