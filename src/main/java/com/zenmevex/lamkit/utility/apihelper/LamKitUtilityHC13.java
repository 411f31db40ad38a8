/*
 * Fills the caller's Point with the display's width and height in pixels, using the API 13
 * Display.getSize call.
 */
package com.zenmevex.lamkit.utility.apihelper;

import android.annotation.TargetApi;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;

@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
public class LamKitUtilityHC13 {

	public static void getPoint(Display display, Point point) {
		display.getSize(point);
	}
	
}
