/*
 * Holds the list of all collections as a process-wide singleton and derives the size filter keys
 * and the filtered lists from it. The no-arg constructor registers itself as the instance the
 * static methods read through getInstance. The Parcel constructor fills a list without
 * registering. Each read through getCollection first sorts the shared list in place by
 * displayOrder.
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
public class CollectionsBO implements Parcelable {

    // **************************************************************************
    // ************************* Singleton
    // **************************************************************************

    private static CollectionsBO instance;

    /**
     * Returns the object last built with the no-arg constructor, or null if none has been; the
     * static methods here dereference it without a check.
     */
    public static CollectionsBO getInstance() {
        return instance;
    }

    // **************************************************************************
    // ************************* Constructor
    // **************************************************************************

    // putExtra
    public CollectionsBO(Parcel in) {
        // readTypedList needs an existing list and rebuilds each element through
        // CollectionBO.CREATOR, matching writeTypedList in writeToParcel.
        collection = new ArrayList<CollectionBO>();
        in.readTypedList(collection, CollectionBO.CREATOR);
    }

    public CollectionsBO() {
        instance = this;
    }

    // ************************************************************
    // Filters Keys
    // ************************************************************
    public static ArrayList<ArrayList<String>> getFilterKeys() {
        // One inner list, index 0, collects the first scarf size of every collection with a
        // non-empty size list and is then sorted with the size comparator. initList(1) must supply
        // that inner list for get(0) to succeed.
        ArrayList<ArrayList<String>> toReturn = ListHelper.initList(1);
        for (CollectionBO collection : CollectionsBO.getInstance().getCollection()) {
            if (!ListHelper.isEmpty(collection.scarfSize)) {
                ListHelper.addElement(toReturn.get(0), ListHelper.getElement(collection.scarfSize, 0));
            }
        }
        Collections.sort(toReturn.get(0), new HermesFiltersComparator.HermesFiltersComparatorSize());
        return toReturn;
    }

    // ************************************************************************************
    // ************************************************************************************
    // ************************* Filter Results ******************************************
    // ************************************************************************************
    // ************************************************************************************
    public static final String FILTER_FAVORITE = "RESULT_FILTER_FAVORITE";
    public static final String FILTER_ALL = "RESULT_FILTER_ALL";

    /**
     * Returns all collections, the favorite ones, or those matching the given scarf size.
     */
    public static ArrayList<CollectionBO> getFilteredCollections(String filter) {
        // The filter must be non-null, and the keys are matched ignoring case. Any other string is
        // treated as a scarf size and matched against every entry of a collection's scarfSize, not
        // only the first one the keys are built from.
        ArrayList<CollectionBO> toReturn;
        if (filter.equalsIgnoreCase(FILTER_ALL)) {
            // Returns the shared, sorted list itself, not a copy, so changes made by the caller
            // reach the singleton.
            toReturn = CollectionsBO.getInstance().getCollection();

        } else if (filter.equalsIgnoreCase(FILTER_FAVORITE)) {
            final Set<String> favoritesSet = ApplicationHelper.getInstance().favoritesManager.getFavoritesSet(HermesContentActivity.HermesType.COLLECTIONS);
            toReturn = new ArrayList<CollectionBO>();

            if (!ListHelper.isEmpty(CollectionsBO.getInstance().collection)) {
                for (CollectionBO collection : CollectionsBO.getInstance().getCollection()) {
                    // Favorites are held as id strings, so membership is tested through getId; uid
                    // 7, for example, matches "7".
                    if (favoritesSet.contains(collection.getId())) {
                        toReturn.add(collection);
                    }
                }
            }
        } else {
            toReturn = new ArrayList<CollectionBO>();

            if (!ListHelper.isEmpty(CollectionsBO.getInstance().collection)) {
                for (CollectionBO collection : CollectionsBO.getInstance().getCollection()) {
                    if (ListHelper.containsElement(collection.scarfSize, filter)) {
                        toReturn.add(collection);
                    }
                }
            }
        }
        return toReturn;
    }

    // **************************************************************************
    // ******************************* Attributes
    // **************************************************************************

    private ArrayList<CollectionBO> collection;

    public ArrayList<CollectionBO> getCollection() {
        // Sorting on each call keeps callers in displayOrder whatever order the list was filled
        // in; collection must be non-null here.
        Collections.sort(collection);
        return collection;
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
        // Must mirror the Parcel constructor, which reads the list back with CollectionBO.CREATOR.
        dest.writeTypedList(collection);
    }

    public static final Parcelable.Creator<CollectionsBO> CREATOR = new Parcelable.Creator<CollectionsBO>() {

        @Override
        public CollectionsBO createFromParcel(Parcel in) {
            return new CollectionsBO(in);
        }

        @Override
        public CollectionsBO[] newArray(int size) {
            return new CollectionsBO[size];
        }
    };

}
