package com.zenmevex.lamkit.utility.apihelper;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

import com.zenmevex.lamkit.player.video.LamKitSystemUiVisibilityAdapter;
import com.zenmevex.lamkit.utility.LamDeviceHelper;

/**
 * Requires Ice Cream Sandwich; the view-taking methods here do nothing on a null view.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class LamKitUtilityICS14 {

	public static String getRadioVersion() {
		return Build.getRadioVersion();
	}

	/**
	 * Hide the status bar with system ui visibility
	 * 
	 * @param view
	 */
	public static void hideStatusBar(View view) {
		if (view != null) {
			// Tablets only dim the system bars with low profile; phones hide the navigation bar,
			// which the system shows again on the next touch.
			if (LamDeviceHelper.isTablet(view.getContext()))
				view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
			else
				view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}
	}

	/**
	 * Show navigation bar with system ui visibility
	 * 
	 * @param view
	 */
	public static void showStatusBar(View view) {
		if (view != null)
			view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
	}

	/**
	 * Set system ui visibility listener
	 * 
	 * @param view
	 * @param adapter
	 */
	public static void setOnSystemUiVisibilityChangeListener(View view, LamKitSystemUiVisibilityAdapter adapter) {
		if (view != null)
			view.setOnSystemUiVisibilityChangeListener(adapter);
	}

}
