/*
 * A parcelable record for one knot: step pictures, grid and share media, videos, SKUs, and the
 * scarf sizes and body parts used for filtering. Display texts come from string resources tagged
 * with the description prefix plus the scarf type. Instances sort by androidDisplayOrder. The only
 * constructor reads from a Parcel, in the same order writeToParcel writes.
 */
package com.elderex.silkknots.core.data.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.zenmevex.lamkit.utility.LamClassHelper;
import com.zenmevex.lamkit.utility.LamRessourceHelper;
import com.elderex.silkknots.R;
import com.elderex.silkknots.core.ui.HermesActivity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

// ******************************************************************************************
//
//
// Business Object for 1 Knot
//
//
// ******************************************************************************************
public class KnotBO implements Comparable<KnotBO>, Parcelable {

    public int uid;
    public int androidDisplayOrder;

    public String name;
    public String frontImage;
    public ArrayList<String> pictureSteps;
    public String pictureVideoAnimation;
    public ArrayList<String> SKU;
    public String gridImage;
    public String gridAnimation;

    public String fullVideo;
    public String fullVideoSnap;

    public String shareVideo;
    public String shareImage;

    public String knotInfoSize;
    public String sharePinInfo;

    /**
     * Only the first entry of scarfBodyPart and of scarfSize becomes a filter key in KnotsBO,
     * while filtering matches any entry.
     */
    public ArrayList<String> scarfBodyPart;
    public ArrayList<String> scarfSize;
    public int scarfType;

    public String scarfId;

    public ScarfType getScarfType() {
        return ScarfType.getScarfType(this.scarfType);
    }

    public String getDisplayScarfType(Context context) {
        // Resolves the tag formed by the description prefix and the numeric scarf type; prefix P
        // and type 2, for example, give tag "P2".
        return LamRessourceHelper.getResourceStringFromTag(context, context.getString(R.string.hermes_description_prefix) + this.scarfType);
    }

    public String getDescriptionShort(Context context) {
        // The resolved type text, not the type code, is appended to the prefix for a second
        // lookup.
        return LamRessourceHelper.getResourceStringFromTag(context, context.getString(R.string.hermes_description_prefix) + getDisplayScarfType(context));
    }

    public String getDescriptionLong(HermesActivity context) {
        // Like the short form with the long prefix inserted, then upper-cased with the activity's
        // locale.
        return LamRessourceHelper.getResourceStringFromTag(context,
                context.getString(R.string.hermes_description_prefix) + context.getString(R.string.hermes_description_prefix_long) + getDisplayScarfType(context)).toUpperCase(
                context.getLocale());
    }

    // **************************************************************************
    // Constructor
    // **************************************************************************

    // putExtra
    public KnotBO(Parcel in) {
        // Reads fields in exactly the order writeToParcel writes them; each of the four string
        // lists is read into a new list, and scarfId comes last, after scarfType.
        uid = in.readInt();
        androidDisplayOrder = in.readInt();
        name = in.readString();
        frontImage = in.readString();
        pictureSteps = new ArrayList<String>();
        in.readStringList(pictureSteps);
        pictureVideoAnimation = in.readString();
        SKU = new ArrayList<String>();
        in.readStringList(SKU);
        gridImage = in.readString();
        gridAnimation = in.readString();
        fullVideo = in.readString();
        fullVideoSnap = in.readString();
        shareVideo = in.readString();
        shareImage = in.readString();
        knotInfoSize = in.readString();
        sharePinInfo = in.readString();
        scarfBodyPart = new ArrayList<String>();
        in.readStringList(scarfBodyPart);
        scarfSize = new ArrayList<String>();
        in.readStringList(scarfSize);
        scarfType = in.readInt();

        scarfId = in.readString();
    }

    // **************************************************************************
    // ************************* Convenience Methods
    // **************************************************************************

    @Override
    public String toString() {
        // Unlike the other models, passes a list holding String.class instead of null to
        // LamClassHelper.getAttributes.
        List<Class<?>> classes = new LinkedList<Class<?>>();
        classes.add(String.class);
        return LamClassHelper.getAttributes(this, classes);
    }

    public String getId() {
        // Converts uid to its decimal string, e.g. 12 gives "12", the form compared against
        // favorite ids.
        return uid + "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must stay identical to the Parcel constructor; a field moved or added on one
        // side only shifts every later value.
        dest.writeInt(uid);
        dest.writeInt(androidDisplayOrder);
        dest.writeString(name);
        dest.writeString(frontImage);
        dest.writeStringList(pictureSteps);
        dest.writeString(pictureVideoAnimation);
        dest.writeStringList(SKU);
        dest.writeString(gridImage);
        dest.writeString(gridAnimation);
        dest.writeString(fullVideo);
        dest.writeString(fullVideoSnap);
        dest.writeString(shareVideo);
        dest.writeString(shareImage);
        dest.writeString(knotInfoSize);
        dest.writeString(sharePinInfo);
        dest.writeStringList(scarfBodyPart);
        dest.writeStringList(scarfSize);
        dest.writeInt(scarfType);

        dest.writeString(scarfId);
    }

    @Override
    public int compareTo(KnotBO another) {
        // Ascending by androidDisplayOrder, the ordering getKnots sorts with.
        return this.androidDisplayOrder - another.androidDisplayOrder;
    }

    public static final Parcelable.Creator<KnotBO> CREATOR = new Parcelable.Creator<KnotBO>() {

        @Override
        public KnotBO createFromParcel(Parcel in) {
            return new KnotBO(in);
        }

        @Override
        public KnotBO[] newArray(int size) {
            return new KnotBO[size];
        }
    };

}
