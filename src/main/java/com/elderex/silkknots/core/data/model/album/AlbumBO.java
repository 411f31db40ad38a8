/*
 * A single album parsed from JSON: a type, share strings, a grid image name and a list of
 * AlbumDataBO entries. It can be passed through a Parcel field by field, and sorting puts albums
 * in ascending displayOrder. getGridImage builds the image name to show by adding a suffix string
 * resource before the .jpg or .png extension.
 */
package com.elderex.silkknots.core.data.model.album;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.zenmevex.lamkit.utility.LamClassHelper;
import com.elderex.silkknots.R;

import java.util.ArrayList;

public class AlbumBO implements Parcelable, Comparable<AlbumBO> {

    /* JSON members */
    public int uid;
    /**
     * Holds TYPE_IMAGE or TYPE_VIDEO.
     */
    public int type;
    public String gridImage;
    public String videoURL;
    public String shareFB;
    public String shareTwit;
    public String sharePage;
    public String shareVideo;
    public String shareYouku;
    public String shareMail;
    /**
     * The only field compareTo uses, so it decides the position of an album in a sorted list.
     */
    public int displayOrder;
    public String name;

    /**
     * Written to and read from the Parcel last, after all strings.
     */
    public ArrayList<AlbumDataBO> imagesDatas;

    /* CONSTANT */
    public static final String EXTENSION_JPEG = ".jpg";
    public static final String EXTENSION_PNG = ".png";


    /**
     * Values expected in the type field.
     */
    public static final int TYPE_IMAGE=0;
    public static final int TYPE_VIDEO=1;


    @Override
    public String toString() {
        return LamClassHelper.getAttributes(this, null);
    }

    /* PARCELABLE */
    /** PARCELABLE CONSTRUCTOR */
    public AlbumBO(Parcel in) {
        /* Simples */
        type = in.readInt();
        // Reads must keep the exact order used by writeToParcel: three ints, then nine strings,
        // then the list. Any change on one side alone shifts every later field.
        uid = in.readInt();
        displayOrder = in.readInt();

        /* Array List */
        imagesDatas = new ArrayList<AlbumDataBO>();

        /* Strings */
        name = in.readString();
        gridImage = in.readString();
        videoURL= in.readString();
        // shareTwit comes before shareFB here and in writeToParcel. Swapping only one side would
        // mix up the two values.
        shareTwit= in.readString();
        shareFB= in.readString();
        sharePage= in.readString();
        shareVideo= in.readString();
        shareYouku= in.readString();
        shareMail= in.readString();
        /* Array List */

        in.readTypedList(imagesDatas, AlbumDataBO.CREATOR);

    }

    /** PARCELABLE GETTER */
    @Override
    public int describeContents() {
        // Zero means the album holds no file descriptors.
        return 0;
    }

    /** PARCELABLE WRITER */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(uid);
        dest.writeInt(displayOrder);
        dest.writeString(name);
        dest.writeString(gridImage);
        dest.writeString(videoURL);
        dest.writeString(shareTwit);
        dest.writeString(shareFB);
        dest.writeString(sharePage);
        dest.writeString(shareVideo);
        dest.writeString(shareYouku);
        dest.writeString(shareMail);
        // Writes the list size, then each AlbumDataBO through its own writeToParcel.
        dest.writeTypedList(imagesDatas);
    }

    /** STATIC CREATOR */
    public static final Parcelable.Creator<AlbumBO> CREATOR = new Parcelable.Creator<AlbumBO>() {

        @Override
        public AlbumBO createFromParcel(Parcel source) {
            return new AlbumBO(source);
        }

        @Override
        public AlbumBO[] newArray(int size) {
            return new AlbumBO[size];
        }
    };

    @Override
    public int compareTo(AlbumBO another) {
        // Subtracting gives a negative value when this album comes first. For example,
        // displayOrder 2 against 5 gives -3, so sorting is ascending.
        return displayOrder - another.displayOrder;
    }


    public String getGridImage(Context context) {
        String hermesWrapperImage = context.getString(R.string.hermes_wrapper_image);
        // String.replace changes every literal occurrence. With a suffix "_w", "grid.jpg" becomes
        // "grid_w.jpg". gridImage must not be null.
        String res = gridImage.replace(".jpg",hermesWrapperImage+".jpg");
        // The png pass runs on the jpg result, so a name with either extension gets the suffix.
        return res.replace(".png",hermesWrapperImage+".png");
    }


}
