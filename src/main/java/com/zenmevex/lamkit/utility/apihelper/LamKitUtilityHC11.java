/*
 * Thin static wrappers, marked for API 11, around action bar, view and bitmap-decoding calls, so
 * the rest of the library can reach them without lint errors. Each method forwards straight to the
 * platform call on the object passed in.
 */
package com.zenmevex.lamkit.utility.apihelper;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;

import com.zenmevex.lamkit.R;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class LamKitUtilityHC11 {

	public static void setActionBarOverlay(FragmentActivity fragmentActivity) {
		// Window features must be requested before the activity's content is set, or the platform
		// throws.
		fragmentActivity.getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		fragmentActivity.getActionBar().setBackgroundDrawable(fragmentActivity.getResources().getDrawable(R.drawable.lamkit_actionbar_transparent));
	}

	public static void hideActionBar(FragmentActivity fragmentActivity) {
		fragmentActivity.getActionBar().hide();
	}

	public static void setTranslationY(View view, int y) {
		view.setTranslationY(y);
	}

	public static boolean isActionBarHidden(FragmentActivity fragmentActivity) {
		return !fragmentActivity.getActionBar().isShowing();
	}

	public static void setAlpha(View view, float alpha) {
		view.setAlpha(alpha);
	}

	public static void showActionBar(FragmentActivity fragmentActivity) {
		fragmentActivity.getActionBar().show();
	}

	public static void addMutableOptions(BitmapFactory.Options options) {
		options.inMutable = true;
	}
	
	/**
	 * The decoder can only reuse inBitmap's memory when inMutable is also set, as
	 * addMutableOptions does.
	 */
	public static void addInBitmapToOptions(BitmapFactory.Options options, Bitmap inBitmap) {
		options.inBitmap = inBitmap;
	}

}
