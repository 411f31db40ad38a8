/*
 * A parcelable record for one lucky card whose type is "image" or "video". getMainData turns its
 * first data entry into the file name used to load it, and instances sort by displayOrder.
 */
package com.elderex.silkknots.core.data.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.zenmevex.lamkit.utility.LamClassHelper;
import com.elderex.silkknots.R;
import com.elderex.silkknots.core.data.DataFactory;
import com.elderex.silkknots.core.utilities.ListHelper;

import java.util.ArrayList;
import java.util.Locale;

public class LuckyBO implements Comparable<LuckyBO>, Parcelable {

	public static final String TYPE_VIDEO = "video";
	public static final String TYPE_IMAGE = "image";

	// **************************************************************************
	// ************************* Attributes
	// **************************************************************************

	public String uid;
	public int displayOrder;
	/**
	 * Only the first entry is used, by getMainData.
	 */
	public ArrayList<String> datas;
	public String name;
	public String image;
	public String type;

	/**
	 * Image entries return the first data string as is. Video entries insert the video wrapper
	 * string resource before ".mp4"; with wrapper W, "clip.mp4" becomes "clipW.mp4". Empty data,
	 * or a type that is neither, returns the fixed name "fake.mp4". With non-empty data the type
	 * must be non-null.
	 */
	public String getMainData(Context context) {
		if (!ListHelper.isEmpty(datas)) {
			if (type.equalsIgnoreCase(TYPE_IMAGE)) {
				return datas.get(0);
			} else if (type.equalsIgnoreCase(TYPE_VIDEO)) {
				return DataFactory.addExtraExtension(DataFactory.FILETYPE_MP4, context.getString(R.string.hermes_wrapper_video),
						datas.get(0));
			}
		}
		return "fake.mp4";
	}

	// **************************************************************************
	// ******************************* Constructor
	// **************************************************************************

	// putExtra
	public LuckyBO(Parcel in) {
		// Same field order as writeToParcel, starting with the string uid.
		uid = in.readString();
		displayOrder = in.readInt();
		datas = new ArrayList<String>();
		in.readStringList(datas);
		name = in.readString();
		image = in.readString();
		type = in.readString();
	}

	// **************************************************************************
	// ******************************* Convenience Methods
	// **************************************************************************
	@Override
	public String toString() {
		return LamClassHelper.getAttributes(this, null);
	}

	@Override
	public int compareTo(LuckyBO another) {
		// Ascending by displayOrder, so an entry with 1 sorts before one with 4.
		return this.displayOrder - another.displayOrder;
	}

	// **************************************************************************
	// PARCEABLE
	// **************************************************************************
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(uid);
		dest.writeInt(displayOrder);
		dest.writeStringList(datas);
		dest.writeString(name);
		dest.writeString(image);
		dest.writeString(type);
	}

	/**
	 * Returns null, which DataFactory maps to the "unlocalized" video folder.
	 */
	public Locale getLocale() {
		return null;
	}

	public static final Parcelable.Creator<LuckyBO> CREATOR = new Parcelable.Creator<LuckyBO>() {
		@Override
		public LuckyBO createFromParcel(Parcel in) {
			return new LuckyBO(in);
		}

		@Override
		public LuckyBO[] newArray(int size) {
			return new LuckyBO[size];
		}
	};

}
