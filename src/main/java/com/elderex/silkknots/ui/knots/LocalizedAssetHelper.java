/*
 * Decodes an image file from a folder path at the requested size, optionally into a reused bitmap.
 * Any Throwable is printed and null is returned instead.
 */
package com.elderex.silkknots.ui.knots;

import android.content.Context;
import android.graphics.Bitmap;

import com.zenmevex.lamkit.utility.LamImagesDecoder;

public class LocalizedAssetHelper {
	public static Bitmap getBitmap(Context context, String assetName, int width, int height, Object reUseBitmap) {

		Bitmap backgroundBitmap = null;
		try {
			
			backgroundBitmap = LamImagesDecoder.decodeBitmapFromFolder(assetName, width, height, reUseBitmap);
		}

		catch (Throwable e) {

			
			e.printStackTrace();

		} 

		return backgroundBitmap;
	}

}
