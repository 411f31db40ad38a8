/*
 * A parcelable record for one scarf collection: public fields for name, images, texture data and
 * identifiers, with the numeric scarf type and uid kept private. Display texts are resolved as
 * string resources. Their tag is the description prefix followed by a size, a type code, or the
 * resolved type text. Instances sort by displayOrder, so lists of collections can be ordered in
 * place.
 */
package com.elderex.silkknots.core.data.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.zenmevex.lamkit.utility.LamClassHelper;
import com.zenmevex.lamkit.utility.LamRessourceHelper;
import com.elderex.silkknots.R;
import com.elderex.silkknots.core.ui.HermesActivity;
import com.elderex.silkknots.core.utilities.ListHelper;

import java.util.ArrayList;

/**
 * Collection object.
 * </br>
 */
public class CollectionBO implements Comparable<CollectionBO>, Parcelable {

    /**
     * Numeric type code; getScarfType maps it through ScarfType, and the description getters
     * append it to the resource tag prefix.
     */
    private int scarfType;
    /**
     * Exposed only as a string through getId, which the favorites lookup in CollectionsBO compares
     * against.
     */
    private int uid;
    public int displayOrder;

    public String name;
    public ArrayList<String> scarfSize;
    public String gridImage;
    public String zoomImage;
    public String shortType;
    public String type;
    public String fabric;
    public String colors;
    public String design;
    public String texture;
    public String textureShadow;
    public float textureRatio;
    public String textureIsAnimated;
    public String knotId;
    public String SKU;
    public String SKUforURL;
    public String shareText;

    public String getDisplayScarfSize(Context context) {
        // Builds the tag from the description prefix, the size prefix and the first entry of
        // scarfSize, then resolves it as a string resource.
        return LamRessourceHelper.getResourceStringFromTag(context,
                context.getString(R.string.hermes_description_prefix) + context.getString(R.string.hermes_description_prefix_size) + ListHelper.getElement(scarfSize, 0));
    }

    public ScarfType getScarfType() {
        return ScarfType.getScarfType(this.scarfType);
    }

    public String getDisplayScarfType(Context context) {
        return LamRessourceHelper.getResourceStringFromTag(context, context.getString(R.string.hermes_description_prefix) + this.scarfType);
    }

    public String getDescriptionShort(Context context) {
        // Makes two lookups: the type tag is resolved first, and its resolved text, not the type
        // code, is appended to the prefix for the second. With prefix P and type 3, the tag "P3"
        // resolves to text T, and then "PT" is resolved.
        return LamRessourceHelper.getResourceStringFromTag(context, context.getString(R.string.hermes_description_prefix) + getDisplayScarfType(context));
    }

    public String getDescriptionLong(HermesActivity context) {
        // Same two-step lookup with the long-description prefix inserted, then upper-cased with
        // the activity's locale rather than the device default.
        return LamRessourceHelper.getResourceStringFromTag(context,
                context.getString(R.string.hermes_description_prefix) + context.getString(R.string.hermes_description_prefix_long) + getDisplayScarfType(context)).toUpperCase(
                context.getLocale());
    }

    public String getId() {
        return String.valueOf(uid);
    }

    // **************************************************************************
    // ************************ Convenience Methods
    // **************************************************************************

    @Override
    public int compareTo(CollectionBO another) {
        // Ascending by displayOrder: orders 2 and 5 give -3, so the collection with 2 sorts first.
        return displayOrder - another.displayOrder;
    }

    @Override
    public String toString() {
        return LamClassHelper.getAttributes(this, null);
    }

    // **************************************************************************
    // ******************************* Parcelable
    // **************************************************************************

    // putExtra
    public CollectionBO(Parcel in) {
        // Fields are read in exactly the order writeToParcel writes them, uid first and scarfType
        // last. A field added to only one side, or at a different position, makes every later
        // value be misread.
        uid = in.readInt();
        displayOrder = in.readInt();

        name = in.readString();
        scarfSize = new ArrayList<String>();
        in.readStringList(scarfSize);
        gridImage = in.readString();
        zoomImage = in.readString();
        shortType = in.readString();
        type = in.readString();
        fabric = in.readString();
        colors = in.readString();
        design = in.readString();
        texture = in.readString();
        textureShadow = in.readString();
        textureRatio = in.readFloat();
        textureIsAnimated = in.readString();
        knotId = in.readString();

        SKU = in.readString();
        SKUforURL = in.readString();
        shareText = in.readString();
        scarfType = in.readInt();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(uid);
        dest.writeInt(displayOrder);
        dest.writeString(name);
        dest.writeStringList(scarfSize);
        dest.writeString(gridImage);
        dest.writeString(zoomImage);
        dest.writeString(shortType);
        dest.writeString(type);
        dest.writeString(fabric);
        dest.writeString(colors);
        dest.writeString(design);
        dest.writeString(texture);
        dest.writeString(textureShadow);
        dest.writeFloat(textureRatio);
        dest.writeString(textureIsAnimated);
        dest.writeString(knotId);
        dest.writeString(SKU);
        dest.writeString(SKUforURL);
        dest.writeString(shareText);
        dest.writeInt(scarfType);
    }

    public static final Parcelable.Creator<CollectionBO> CREATOR = new Parcelable.Creator<CollectionBO>() {

        @Override
        public CollectionBO createFromParcel(Parcel in) {
            return new CollectionBO(in);
        }

        @Override
        public CollectionBO[] newArray(int size) {
            return new CollectionBO[size];
        }
    };

}
