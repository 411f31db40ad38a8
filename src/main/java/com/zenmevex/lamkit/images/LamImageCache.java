package com.zenmevex.lamkit.images;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zenmevex.lamkit.utility.apihelper.LamApiUtils;
import com.zenmevex.lamkit.utility.apihelper.LamKitUtilityKK19;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Bitmaps that are no longer shown, kept softly so a decoder can reuse one as inBitmap.
 */
public class LamImageCache {

    private final Set<SoftReference<Bitmap>> mReusableBitmaps = Collections.synchronizedSet(new HashSet<SoftReference<Bitmap>>());

    public void addBitmapToReusableSet(Bitmap bitmap) {
        if (bitmap != null && bitmap.isMutable()) {
            mReusableBitmaps.add(new SoftReference<Bitmap>(bitmap));
        }
    }

    /**
     * Takes out of the set the first bitmap that fits the options, or returns null.
     */
    public Bitmap getBitmapFromReusableSet(BitmapFactory.Options options) {
        synchronized (mReusableBitmaps) {
            Iterator<SoftReference<Bitmap>> iterator = mReusableBitmaps.iterator();
            while (iterator.hasNext()) {
                Bitmap item = iterator.next().get();
                if (item == null || !item.isMutable()) {
                    iterator.remove();
                } else if (canUseForInBitmap(item, options)) {
                    iterator.remove();
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * From KitKat a candidate fits when its allocation holds the decoded size; before, only a
     * bitmap of the same size decoded without sampling fits.
     */
    public static boolean canUseForInBitmap(Bitmap candidate, BitmapFactory.Options targetOptions) {
        int sampleSize = Math.max(targetOptions.inSampleSize, 1);
        if (!LamApiUtils.hasKitKat()) {
            return candidate.getWidth() == targetOptions.outWidth && candidate.getHeight() == targetOptions.outHeight && sampleSize == 1;
        }
        int width = targetOptions.outWidth / sampleSize;
        int height = targetOptions.outHeight / sampleSize;
        int byteCount = width * height * getBytesPerPixel(candidate.getConfig());
        return byteCount <= LamKitUtilityKK19.getAllocationByteCount(candidate);
    }

    private static int getBytesPerPixel(Bitmap.Config config) {
        if (config == Bitmap.Config.ARGB_8888) {
            return 4;
        } else if (config == Bitmap.Config.RGB_565 || config == Bitmap.Config.ARGB_4444) {
            return 2;
        }
        return 1;
    }
}
