package com.elderex.silkknots.core.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Root of the lucky data; the no-argument constructor stores each new object as the shared
 * instance, so the last one built wins, whether by Gson or by a caller.
 */
public class LuckysBO implements Parcelable {


    // singleton
    private static LuckysBO instance;

    /**
     * public constructor, keeps the last created instance as singleton
     */
    public LuckysBO() {
        instance = this; // store instance from gson serializing
    }

    /** SINGLETON ACCESSOR */
    public static LuckysBO getInstance() {
        // Null until some LuckysBO has been constructed; after a parcel round trip this still
        // points at whichever object was created last.
        return instance;
    }


    /** @return list of Lucky, sorted */
    public ArrayList<LuckyBO> getLuckyList() {
        // Sorts the stored list in place, using LuckyBO's ordering, and returns that same list
        // rather than a copy; throws if the JSON held no "lucky" array.
        Collections.sort(lucky);
        return lucky;
    }

    /* JSON members */
    public ArrayList<LuckyBO> lucky;


    /* PARCELABLE */
    /** PARCELABLE CONSTRUCTOR */
    public LuckysBO(Parcel in) {
        lucky = new ArrayList<LuckyBO>();
        // Must read the same typed-list layout that writeToParcel writes.
        in.readTypedList(lucky, LuckyBO.CREATOR);
    }

    /** PARCELABLE GETTER */
    @Override
    public int describeContents() {
        return 0;
    }

    /** PARCELABLE WRITER */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(lucky);
    }

    /** STATIC CREATOR */
    public static final Parcelable.Creator<LuckysBO> CREATOR = new Parcelable.Creator<LuckysBO>() {

        @Override
        public LuckysBO createFromParcel(Parcel source) {
            return new LuckysBO(source);
        }

        @Override
        public LuckysBO[] newArray(int size) {
            return new LuckysBO[size];
        }
    };
}
