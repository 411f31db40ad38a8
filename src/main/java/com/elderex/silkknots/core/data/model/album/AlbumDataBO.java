/*
 * One image entry inside an album, holding an id, a name and share strings. It is written to and
 * read from a Parcel one field at a time, in a fixed order.
 */
package com.elderex.silkknots.core.data.model.album;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenmevex.lamkit.utility.LamClassHelper;

public class AlbumDataBO  implements Parcelable {


    public int uid;
    public String name;
    public String sharePin;
    public String shareMail;
    public String shareMedia;
    @Override
    public String toString() {
        return LamClassHelper.getAttributes(this, null);
    }

    /* PARCELABLE */
    /** PARCELABLE CONSTRUCTOR */
    public AlbumDataBO(Parcel in) {
        /* Simples */
        uid = in.readInt();

        /* Strings */
        name = in.readString();
        // Reads follow writeToParcel order: uid, then name, sharePin, shareMail and shareMedia.
        sharePin= in.readString();
        shareMail= in.readString();
        shareMedia= in.readString();

    }

    /** PARCELABLE GETTER */
    @Override
    public int describeContents() {
        return 0;
    }

    /** PARCELABLE WRITER */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor, or fields are read into the wrong members.
        dest.writeInt(uid);
        dest.writeString(name);
        dest.writeString(sharePin);
        dest.writeString(shareMail);
        dest.writeString(shareMedia);
    }

    /** STATIC CREATOR */
    public static final Parcelable.Creator<AlbumDataBO> CREATOR = new Parcelable.Creator<AlbumDataBO>() {

        @Override
        public AlbumDataBO createFromParcel(Parcel source) {
            // AlbumBO uses this creator to rebuild its imagesDatas list.
            return new AlbumDataBO(source);
        }

        @Override
        public AlbumDataBO[] newArray(int size) {
            return new AlbumDataBO[size];
        }
    };



}
