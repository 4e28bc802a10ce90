/*
 * Holds one sticker's file path, group and lock level, with setters that return the object for
 * chaining, and Parcelable support so it can travel in a Bundle or Intent. writeToParcel and the
 * Parcel constructor must handle path, lockLevel and group in the same order, because changing one
 * without the other shifts every field read back.
 */
package com.elterix.sticker.maker.external.canvaseditor.custom;

import android.os.Parcel;
import android.os.Parcelable;

public class Sticky implements Parcelable {
    String path;
    /**
     * StickerBitmapsFragment treats 0 as unlocked and any other value as locked.
     */
    int lockLevel;
    int group;

    public Sticky() {
    }

    public String getPath() {
        return path;
    }

    public int getGroup() {
        return group;
    }

    public int getLockLevel() {
        return lockLevel;
    }

    /**
     * Each setter returns this, so calls can chain, as in new Sticky().setPath(p).setGroup(2).
     */
    public Sticky setPath(String path) {
        this.path = path;
        return this;
    }

    public Sticky setGroup(int group) {
        this.group = group;
        return this;
    }

    public Sticky setLockLevel(int lockLevel) {
        this.lockLevel = lockLevel;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeInt(lockLevel);
        dest.writeInt(group);
    }

    /**
     * The argument order is path, group, lockLevel, which differs from the order written to the
     * parcel.
     */
    public Sticky(String path, int group, int lockLevel) {
        this.path = path;
        this.lockLevel = lockLevel;
        this.group = group;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    protected Sticky(Parcel in) {
        path = in.readString();
        lockLevel = in.readInt();
        group = in.readInt();
    }

    /**
     * Required by Parcelable to rebuild Sticky objects and arrays from a parcel.
     */
    public static final Parcelable.Creator<Sticky> CREATOR = new Parcelable.Creator<Sticky>() {
        @Override
        public Sticky createFromParcel(Parcel source) {
            return new Sticky(source);
        }

        @Override
        public Sticky[] newArray(int size) {
            return new Sticky[size];
        }
    };
}
