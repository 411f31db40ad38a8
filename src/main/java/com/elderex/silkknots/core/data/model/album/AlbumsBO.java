package com.elderex.silkknots.core.data.model.album;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Root of the album data; each no-argument construction replaces the shared instance, so the
 * object Gson builds last is the one getInstance returns.
 */
public class AlbumsBO implements Parcelable {


    // singleton
    private static AlbumsBO instance;

    /**
     * public constructor, keeps the last created instance as singleton
     */
    public AlbumsBO() {
        instance = this; // store instance from gson serializing
    }

    /** SINGLETON ACCESSOR */
    public static AlbumsBO getInstance() {
        // Null before any AlbumsBO has been constructed.
        return instance;
    }


    /** @return list of albums, sorted */
    public ArrayList<AlbumBO> getAlbumList() {
       // Sorts in place by displayOrder and hands back the live list, so callers see and share the
       // same object; throws if no "album" array was parsed.
       Collections.sort(album);
        return album;
    }

    /* JSON members */
    private ArrayList<AlbumBO> album;


    /* PARCELABLE */
    /** PARCELABLE CONSTRUCTOR */
    public AlbumsBO(Parcel in) {
        // A fresh list is required because readTypedList fills an existing list.
        album = new ArrayList<AlbumBO>();
        in.readTypedList(album, AlbumBO.CREATOR);
    }

    /** PARCELABLE GETTER */
    @Override
    public int describeContents() {
        return 0;
    }

    /** PARCELABLE WRITER */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(album);
    }

    /** STATIC CREATOR */
    public static final Parcelable.Creator<AlbumsBO> CREATOR = new Parcelable.Creator<AlbumsBO>() {

        @Override
        public AlbumsBO createFromParcel(Parcel source) {
            return new AlbumsBO(source);
        }

        @Override
        public AlbumsBO[] newArray(int size) {
            return new AlbumsBO[size];
        }
    };
}
