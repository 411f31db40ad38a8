/*
 * Keeps all knots as a singleton, registered by the no-arg constructor and read by the static
 * methods through getInstance. From it come two filter key lists and the filtered result lists.
 * Keys come from the first scarf size and first body part of each knot. Results match a filter
 * string as all, as favorites, or against any size or body part. getKnots sorts the shared list in
 * place on each call.
 */
package com.elderex.silkknots.core.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.elderex.silkknots.core.ApplicationHelper;
import com.elderex.silkknots.core.ui.HermesContentActivity;
import com.elderex.silkknots.core.ui.filters.HermesFiltersComparator;
import com.elderex.silkknots.core.utilities.ListHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

// ******************************************************************************************
//
//
// Business Object
//
//
// ******************************************************************************************
public class KnotsBO implements Parcelable {

	// **************************************************************************
	// ************************* Singleton
	// **************************************************************************

	private static KnotsBO instance;

	/**
	 * Null until the no-arg constructor has run; the Parcel constructor does not register its
	 * object.
	 */
	public static KnotsBO getInstance() {
		return instance;
	}

	// **************************************************************************
	// ************************* Constructor
	// **************************************************************************

	// putExtra
	public KnotsBO(Parcel in) {
		knots = new ArrayList<KnotBO>();
		in.readTypedList(knots, KnotBO.CREATOR);
	}

	public KnotsBO() {
		KnotsBO.instance = this;
	}

	// **************************************************************************
	// ******************************* Attributes
	// **************************************************************************

	public ArrayList<KnotBO> knots;

	public ArrayList<KnotBO> getKnots() {
		// Sorts in place through KnotBO.compareTo, so the public knots field is reordered as well.
		Collections.sort(knots);
		return knots;
	}

	// **************************************************************************
	// ******************************* Parcelable
	// **************************************************************************

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Written as a typed list so the Parcel constructor can rebuild it with KnotBO.CREATOR.
		dest.writeTypedList(knots);
	}

	public static final Parcelable.Creator<KnotsBO> CREATOR = new Parcelable.Creator<KnotsBO>() {
		@Override
		public KnotsBO createFromParcel(Parcel in) {
			return new KnotsBO(in);
		}

		@Override
		public KnotsBO[] newArray(int size) {
			return new KnotsBO[size];
		}
	};

	// ************************************************************************************
	// ************************************************************************************
	// ************************* Filters Keys ******************************************
	// ************************************************************************************
	// ************************************************************************************
	private static void addFilterElement(ArrayList<ArrayList<String>> toReturn,
			ArrayList<String> filterList, int position) {
		// Adds only the first element of filterList to the key list at position, skipping lists
		// that ListHelper.isEmpty reports as empty.
		if (!ListHelper.isEmpty(filterList)) {
			ListHelper
					.addElement(toReturn.get(position),
							ListHelper.getElement(filterList, 0));
		}
	}

	public static ArrayList<ArrayList<String>> getFilterKeys() {
		// Index 0 holds scarf sizes and index 1 body parts. Each is sorted with its own comparator
		// after every addition, so both lists are ordered when the loop ends.
		ArrayList<ArrayList<String>> toReturn = ListHelper.initList(2);
		for (KnotBO knot : KnotsBO.getInstance().getKnots()) {
			addFilterElement(toReturn, knot.scarfSize, 0);
			Collections.sort(toReturn.get(0), new HermesFiltersComparator.HermesFiltersComparatorSize());
			addFilterElement(toReturn, knot.scarfBodyPart, 1);
			Collections.sort(toReturn.get(1), new HermesFiltersComparator.HermesFiltersComparatorType());
		}

		return toReturn;
	}

	// ************************************************************************************
	// ************************************************************************************
	// ************************* Filter Results ******************************************
	// ************************************************************************************
	// ************************************************************************************

	public static ArrayList<KnotBO> getFilteredResults(String filter) {
		ArrayList<KnotBO> toReturn;
		// These literals equal CollectionsBO.FILTER_ALL and FILTER_FAVORITE, so both screens
		// accept the same keys. The ALL branch returns the shared list, not a copy. The filter
		// must be non-null.
		if (filter.equalsIgnoreCase("RESULT_FILTER_ALL")) {
			toReturn = KnotsBO.getInstance().getKnots();

		} else if (filter.equalsIgnoreCase("RESULT_FILTER_FAVORITE")) {
			final Set<String> favoritesSet = ApplicationHelper.getInstance().favoritesManager.getFavoritesSet(HermesContentActivity.HermesType.KNOTS);
			toReturn = new ArrayList<KnotBO>();

			if (!ListHelper.isEmpty(KnotsBO.getInstance().knots)) {
				for (KnotBO knot : KnotsBO.getInstance().getKnots()) {
					// Favorite ids are strings, so each knot is tested through getId.
					if (favoritesSet.contains(knot.getId())) {
						toReturn.add(knot);
					}
				}
			}
		} else {
			toReturn = new ArrayList<KnotBO>();
			if (KnotsBO.getInstance().knots != null) {
				for (KnotBO knot : KnotsBO.getInstance().getKnots()) {
					// The else-if adds a knot once even when the filter matches both a size and a
					// body part.
					if (ListHelper.containsElement(knot.scarfSize, filter)) {
						toReturn.add(knot);
					} else if (ListHelper.containsElement(knot.scarfBodyPart, filter)) {
						toReturn.add(knot);
					}
				}
			}
		}
		return toReturn;
	}

}
