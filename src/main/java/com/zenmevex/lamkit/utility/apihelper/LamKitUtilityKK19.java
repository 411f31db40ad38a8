/*
 * Returns the bytes allocated for a bitmap, which can exceed its current size when its memory was
 * reused.
 */
package com.zenmevex.lamkit.utility.apihelper;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class LamKitUtilityKK19 {

	public static int getAllocationByteCount(Bitmap bitmap) {
		return bitmap.getAllocationByteCount();
	}

}
