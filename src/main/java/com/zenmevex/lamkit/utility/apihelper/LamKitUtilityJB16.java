/*
 * Static forwarders to API 16 activity, view and animator calls, each applied directly to the
 * object passed in; the permission name comes back as a plain string.
 */
package com.zenmevex.lamkit.utility.apihelper;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;

import com.zenmevex.lamkit.ui.activity.LamKitFragmentActivity;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class LamKitUtilityJB16 {

	public static String PERMISSION_READ_EXTERNAL_STORAGE() {
		return "android.permission.READ_EXTERNAL_STORAGE";
	}

	/**
	 * The bundle carries launch options such as those built by ActivityOptions.
	 */
	public static void startActivity(LamKitFragmentActivity activity, Intent intent, Bundle bundle) {
		activity.startActivity(intent, bundle);
	}

	public static void startActivityForResult(LamKitFragmentActivity activity, Intent intent, int requestCode, Bundle bundle) {
		activity.startActivityForResult(intent, requestCode, bundle);
	}

	public static void removeOnGlobalLayoutListener(ViewTreeObserver observer, ViewTreeObserver.OnGlobalLayoutListener listener) {
		observer.removeOnGlobalLayoutListener(listener);
	}

	/**
	 * Returns the same animator with hardware-layer rendering turned on for the animation's
	 * duration.
	 */
	public static ViewPropertyAnimator withLayer(ViewPropertyAnimator animate) {
		return animate.withLayer();
	}

	public static void postInvalidateOnAnimation(View view) {
		view.postInvalidateOnAnimation();
	}

	/**
	 * Note the argument order: drawable first, view second.
	 */
	public static void setBackground(Drawable background, View view) {
		view.setBackground(background);
	}

}
