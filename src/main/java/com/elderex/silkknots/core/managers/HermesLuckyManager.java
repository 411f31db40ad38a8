/*
 * Decides when to add a new lucky item, using timestamps and UID sets kept in the default shared
 * preferences. activate stores the launch time. addLucky later adds at most one item, and only
 * when more than five minutes have passed since that launch, more than 24 hours have passed since
 * the last add, and a listener is set. Items added in the current cycle are kept in one set, and
 * every item ever added goes into a second set that filterLuckys uses. Once the cycle covers the
 * whole list, adds stop until 48 hours after the last one, and then the cycle restarts.
 */
package com.elderex.silkknots.core.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.elderex.silkknots.core.data.DataFactory;
import com.elderex.silkknots.core.data.model.LuckyBO;
import com.elderex.silkknots.core.utilities.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class HermesLuckyManager {
	private static final String INSTAGRAM = "instagram";

	public static final String LUCKY_KEY_ADDED = "LUCKY_KEY_ADDED";
	public static final String LUCKY_KEY_UID = "LUCKY_KEY_UID";
	public static final String LUCKY_KEY_UID_FILTERS = "LUCKY_KEY_UID_FILTERS";
	public static final String LUCKY_KEY_LAUNCHED = "LUCKY_KEY_LAUNCHED";
	
	private static final long VALIDATED_TIME = 300000L; // 5 minutes before lucky add is validated
	private static final long ADDED_TIME = 86400000L; // 24 hours before repeating lucky add
	private static final long BLOCKED_TIME = 172800000L; // 48 hours of blocking once every lucky has been added
	
	private SharedPreferences manager;
	
	public interface HermesLuckyListener {
		public void onLuckyAdded(LuckyBO luckyBO);
	}
	
	private HermesLuckyListener luckyListener = null;
	
	public HermesLuckyManager(Context context){
		mContext = context;
		manager = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
	}
	
	/**
	 * Used only to resolve a lucky's main data file name in lookForLuckyVideo.
	 */
	private Context mContext;

	public void activate(){
		// update times
        manager.edit().remove(LUCKY_KEY_LAUNCHED).commit();
        manager.edit().putLong(LUCKY_KEY_LAUNCHED, System.currentTimeMillis()).commit();
	}

	/**
	 * With no stored launch time the default 0 makes the elapsed time huge, so the launch counts
	 * as validated; canAdd behaves the same before any add.
	 */
	private boolean isValidatedLaunch(){
        Log.i("FILTER_LUCKY", "isValidatedLaunch = "+(System.currentTimeMillis() - manager.getLong(LUCKY_KEY_LAUNCHED, 0))/1000+" // "+VALIDATED_TIME, this);
		return System.currentTimeMillis() - manager.getLong(LUCKY_KEY_LAUNCHED, 0) > VALIDATED_TIME;
	}

	private boolean canAdd(){
        Log.i("FILTER_LUCKY", "canAdd = "+(System.currentTimeMillis() - manager.getLong(LUCKY_KEY_ADDED, 0))/1000+" /// "+ADDED_TIME, this);
		return System.currentTimeMillis() - manager.getLong(LUCKY_KEY_ADDED, 0) > ADDED_TIME;
	}
	
	/**
	 * Example: an add 30 hours ago gives 108000000 ms, below 172800000, so a full cycle stays
	 * blocked even though canAdd would already allow an add.
	 */
	private boolean isBlocked(){
        Log.i("FILTER_LUCKY", "isBlocked = "+(System.currentTimeMillis() - manager.getLong(LUCKY_KEY_ADDED, 0))/1000, this);
		return System.currentTimeMillis() - manager.getLong(LUCKY_KEY_ADDED, 0) < BLOCKED_TIME;
	}
	
	private Set<String> getLuckyFilterSet(){
		return new HashSet<String>(manager.getStringSet(LUCKY_KEY_UID_FILTERS, new HashSet<String>()));
	}
	
	private Set<String> getLuckySet(){
		return new HashSet<String>(manager.getStringSet(LUCKY_KEY_UID, new HashSet<String>()));
	}
	
	private void clearLuckySet(){
		Set<String> currentLucky = getLuckySet();
		currentLucky.clear();
		updateInternal(LUCKY_KEY_UID, currentLucky);
	}
	
	private void updateAddTime(long newTime){
		manager.edit().remove(LUCKY_KEY_ADDED).commit();
		manager.edit().putLong(LUCKY_KEY_ADDED, newTime).commit();
	}
	
	private void updateInternal(String key, Set<String> newList){
		manager.edit().remove(key).commit();
		manager.edit().putStringSet(key, newList).commit();
	}

	/**
	 * Keeps, in original order, the items whose UID was ever added; the filter set is never
	 * cleared here, unlike the cycle set.
	 */
	public ArrayList<LuckyBO> filterLuckys(ArrayList<LuckyBO> originalList){
		Set<String> currentFilter = getLuckyFilterSet();
		ArrayList<LuckyBO> filteredList = new ArrayList<LuckyBO>();
		for(LuckyBO curBO : originalList){
			if(currentFilter.contains(curBO.uid)){
				filteredList.add(curBO);
			}
		}
		return filteredList;
	}
	
	/**
	 * Adds the lucky only if its video file already exists on the SD card, and returns whether it
	 * did.
	 */
	public boolean lookForLuckyVideo(Set<String> currentHashSet, LuckyBO curBO){
		boolean videoDownloaded = false;
		File luckyVideoFile = DataFactory.getFileFromSDCard(DataFactory.getVideoFolder(curBO.getLocale()), curBO.getMainData(mContext));
		if(luckyVideoFile.exists()){
			addLuckyInternal(currentHashSet, curBO);
			videoDownloaded = true;
		}
		return videoDownloaded;
	}
	
	public void addLucky(ArrayList<LuckyBO> allLuckys){
		Set<String> currentHashSet = getLuckySet();
		// Once every lucky has been shown, nothing is added for 48 hours after the last add, then
		// the stored cycle is cleared. Stored UIDs of luckys no longer in the list are not counted.
		int shownCount = 0;
		for(LuckyBO curBO : allLuckys){
			if(currentHashSet.contains(curBO.uid)) shownCount++;
		}
		// An empty list also matches here, since 0 equals 0.
		if(allLuckys.size() == shownCount){
			// every lucky has already been added
			if(isBlocked()){
				return;
			} else {
				clearLuckySet();
				currentHashSet.clear();
			}
		}
		if(canAdd() && isValidatedLaunch() && luckyListener != null){
			// Shuffles the caller's list in place, so the first unseen item is random.
			Collections.shuffle(allLuckys);
			for(LuckyBO curBO : allLuckys){
				if(!currentHashSet.contains(curBO.uid)){
					if(curBO.type.equalsIgnoreCase("image")){
						// Only when the cycle is empty does an Instagram image yield to a video
						// that is already downloaded; if no such video is found, the image is
						// added.
						if(curBO.image.contains(INSTAGRAM) && currentHashSet.size() == 0){
							// prefer a downloaded video over an instagram image for the first lucky
							ArrayList<LuckyBO> copyList = new ArrayList<LuckyBO>(allLuckys);
							boolean found = false;
							for(LuckyBO curVideoLucky : copyList){
								if(curVideoLucky.type.equalsIgnoreCase("video")){
									if(found = lookForLuckyVideo(currentHashSet, curVideoLucky)) break;
								}
							}
							if(found) break;
						}
						addLuckyInternal(currentHashSet, curBO);
						break;
					} else if(curBO.type.equalsIgnoreCase("video")){
						if(lookForLuckyVideo(currentHashSet, curBO)){
							break;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Records the add time before updating both sets, so canAdd and isBlocked measure from this
	 * add; the listener is told last.
	 */
	private void addLuckyInternal(Set<String> currentHashSet, LuckyBO curBO){
		updateAddTime(System.currentTimeMillis());
		currentHashSet.add(curBO.uid);
		updateInternal(LUCKY_KEY_UID, currentHashSet);
		Set<String> currentFiltersUID = getLuckyFilterSet();
		if(!currentFiltersUID.contains(curBO.uid)){
			currentFiltersUID.add(curBO.uid);
			updateInternal(LUCKY_KEY_UID_FILTERS, currentFiltersUID);
		}
		if(luckyListener != null)
			luckyListener.onLuckyAdded(curBO);
	}
	
	public void setLuckyListener(HermesLuckyListener newListener){
		luckyListener = newListener;
	}

	/**
	 * Clears the listener only when the one passed is the current one, so a stale caller cannot
	 * drop a newer listener.
	 */
	public void removeLuckyListener(HermesLuckyListener oldListener){
		if(luckyListener == oldListener) luckyListener = null;
	}
}
