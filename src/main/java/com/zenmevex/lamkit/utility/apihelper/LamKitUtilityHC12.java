/*
 * Reports how many bytes a bitmap's pixels use, for a bare Bitmap or one held by a BitmapDrawable.
 */
package com.zenmevex.lamkit.utility.apihelper;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
public class LamKitUtilityHC12 {

    public static int getBitmapSize(Bitmap bitmap) {
        // Row bytes times height: 100×100 at 4 bytes per pixel gives 40000.
        return bitmap.getByteCount();
    }

    public static int getBitmapSize(BitmapDrawable value) {
        Bitmap bitmap = value.getBitmap();
        return bitmap.getByteCount();
    }

}
