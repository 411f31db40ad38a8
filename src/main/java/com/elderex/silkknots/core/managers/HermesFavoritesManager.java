/*
 * Keeps one favorite UID set per type in the default shared preferences, keyed by each
 * HermesType's favoriteKey. updateFavorite toggles a UID in the set for its type and writes the
 * set back. It then reports collection and knot changes to analytics and notifies every registered
 * listener with the new set. getTextToDisplay maps the outcome of a toggle to a string resource
 * for the user message.
 */
package com.elderex.silkknots.core.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.elderex.silkknots.R;
import com.elderex.silkknots.core.tracking.GoogleAnalyticsHelper;
import com.elderex.silkknots.core.ui.HermesContentActivity;
import com.elderex.silkknots.core.ui.HermesContentActivity.HermesType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HermesFavoritesManager {

	public static final int FAVORITES_NONE = 0;
	public static final int FAVORITES_ADDED = 1;
	public static final int FAVORITES_REMOVED = -1;
	
	private SharedPreferences manager;
	
	private List<HermesFavoritesListener> listenerList = new ArrayList<HermesFavoritesListener>();
	
	public HermesFavoritesManager(Context context){
		manager = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
	}
	
	/**
	 * Returns a copy, since sets returned by getStringSet must not be modified; an absent key
	 * gives an empty set.
	 */
	private Set<String> getFavorisForKey(String key){
		return new HashSet<String>(manager.getStringSet(key, new HashSet<String>()));
	}
	
	/**
	 * Removes the key before writing it, each step committed synchronously, so the stored set is
	 * replaced as a whole.
	 */
	private void updateInternal(String key, Set<String> newList){
		manager.edit().remove(key).commit();
		manager.edit().putStringSet(key, newList).commit();
	}
	
	/**
	 * @param key
	 * @param productUID
	 * @return One of [FAVORITES_NONE, FAVORITES_ADDED, FAVORITES_REMOVED]
	 */
	public int updateFavorite(HermesContentActivity.HermesType key, String productUID){
		int toReturn = FAVORITES_NONE;
		// A null or empty UID changes nothing and returns FAVORITES_NONE.
		if(!TextUtils.isEmpty(productUID)){
			String collectionString = key.favoriteKey;
			Set<String> currentHashSet = getFavorisForKey(collectionString);
			boolean isFavoriteRemove = false;
			// Toggle rule: a UID already stored is removed, otherwise it is added, so calling
			// twice with the same UID restores the original set.
			if(currentHashSet.contains(productUID)){
				isFavoriteRemove = true;
				currentHashSet.remove(productUID);
				toReturn = HermesFavoritesManager.FAVORITES_REMOVED;
			} else {
				currentHashSet.add(productUID);
				isFavoriteRemove = false;
				toReturn = HermesFavoritesManager.FAVORITES_ADDED;
			}
			updateInternal(collectionString, currentHashSet);
			if(key == HermesType.COLLECTIONS || key == HermesType.KNOTS){
				GoogleAnalyticsHelper.trackEvent(key == HermesType.COLLECTIONS ? "Collection" : "Knot", "favourites_management", isFavoriteRemove ? "remove" : "add");
			}
			// Listeners run after the write is committed, and all of them receive the same set
			// instance.
			for(HermesFavoritesListener cur : listenerList){
				cur.onFavoriteChanged(key, productUID, isFavoriteRemove, currentHashSet);
			}
		}
		
		return toReturn;
	}
	
	public Set<String> getFavoritesSet(HermesType type){
		return getFavorisForKey(type.favoriteKey);
	}
	
	public interface HermesFavoritesListener {
		public void onFavoriteChanged(HermesType key, String uid, boolean isRemove, Set<String> newFavoritesSet);
	}
	
	/**
	 * Duplicates, judged by equals, are ignored, so a listener is notified once per change.
	 */
	public void addFavoritesListener(HermesFavoritesListener newListener){
		if(!listenerList.contains(newListener)){
			listenerList.add(newListener);
		}
	}
	
	public void removeFavoritesListener(HermesFavoritesListener removeListener){
		if(listenerList.contains(removeListener)){
			listenerList.remove(removeListener);
		}
	}
	
	/**
	 * Returns a resource id, not text; the plural flag picks the _plural_args variant.
	 */
	public static int getTextToDisplay(boolean isFavoriteRemove, boolean addPluralVersion){
		if(isFavoriteRemove){
			return addPluralVersion ? R.string.hermes_favorites_removed_plural_args : R.string.hermes_favorites_removed_args;
		} else {
			return addPluralVersion ? R.string.hermes_favorites_added_plural_args : R.string.hermes_favorites_added_args;
		}
	}
}
