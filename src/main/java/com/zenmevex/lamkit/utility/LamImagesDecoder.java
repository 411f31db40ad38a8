package com.zenmevex.lamkit.utility;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.zenmevex.lamkit.images.LamImageCache;
import com.zenmevex.lamkit.utility.apihelper.LamApiUtils;
import com.zenmevex.lamkit.utility.apihelper.LamKitUtilityHC11;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * LamImageDecoder Help to decode picture with related drawable features 5 ways
 * to decode <br>
 * - decodeBitmapFromUrl : url not available in cache, decode directly from
 * the url <br>
 * - decodeBitmapFromUrlWithImageCache : with or without cache <br>
 * - decodeBitmapFromResource : from resource/drawable <br>
 * - decodeBitmapFromFolder : decode from folder <br>
 * - decodeBitmapFromAssets : decode from asset <br>
 * 
 * <br>
 * All methods got sizing and sample size feature
 * 
 */
public class LamImagesDecoder {

    /**
     * Requested size for decoding; both fields default to -1 until the caller sets them.
     */
    public static class SizeHolder {
        public int width = -1;
        public int height = -1;
    }

    /**
     * Reuses a bitmap from the cache's reusable set as decode target when one fits these options,
     * which cuts down on allocation.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static void addInBitmapOptions(BitmapFactory.Options options, LamImageCache cache) {
        // inBitmap only works with mutable bitmaps so force the decoder to
        // return mutable bitmaps.
        LamKitUtilityHC11.addMutableOptions(options);
        if (cache != null) {

            // Try and find a bitmap to use for inBitmap
            Bitmap inBitmap = cache.getBitmapFromReusableSet(options);
            if (inBitmap != null) {
                LamKitUtilityHC11.addInBitmapToOptions(options, inBitmap);
            }
        }
    }

    /**
     * The given bitmap is reused only if LamImageCache.canUseForInBitmap accepts it for these
     * options; otherwise only the mutable flag is set.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static void addInBitmapOptions(BitmapFactory.Options options, Bitmap bitmap) {
        // inBitmap only works with mutable bitmaps so force the decoder to
        // return mutable bitmaps.
        LamKitUtilityHC11.addMutableOptions(options);
        if (bitmap != null && LamImageCache.canUseForInBitmap(bitmap, options)) {
            LamKitUtilityHC11.addInBitmapToOptions(options, bitmap);
        }
    }

    public static Bitmap decodeBitmapFromResource(Resources res, int resId, LamImageCache imageCache, int reqWidth, int reqHeight) {
        return decodeBitmapFromResource(res, resId, reqWidth, reqHeight, imageCache);
    }

    public static Bitmap decodeBitmapFromResource(Resources res, int resId, Bitmap bitmap, int reqWidth, int reqHeight) {
        return decodeBitmapFromResource(res, resId, reqWidth, reqHeight, bitmap);
    }

    /**
     * Two passes: the first reads only the bounds to size inSampleSize, the second decodes the
     * pixels. imageCache may be a LamImageCache, a Bitmap or null; anything else fails with a
     * ClassCastException.
     */
    public static Bitmap decodeBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight, Object imageCache) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        // Set and Calculate inSampleSize
        options.inSampleSize = LamUIHelper.calculateInSampleSize(options, reqWidth, reqHeight);

        // Check options for bitmap cache to resuse
        if (LamApiUtils.hasHoneycomb()) {
            if (imageCache instanceof LamImageCache) {
                addInBitmapOptions(options, (LamImageCache) imageCache);
            } else {
                // A null imageCache reaches here and only sets the mutable option.
                addInBitmapOptions(options, (Bitmap) imageCache);

            }
        }

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * Decode from drawable without image cache
     * 
     * @param res
     * @param resId
     * @param reqWidth
     * @param reqHeigh
     * @return
     */
    public static Bitmap decodeBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeigh) {
        return decodeBitmapFromResource(res, resId, reqWidth, reqHeigh, null);
    }

    public static Bitmap decodeBitmapFromResource(Resources res, int resId, SizeHolder holder) {
        return decodeBitmapFromResource(res, resId, holder.width, holder.height, null);
    }

    public static Bitmap decodeBitmapFromUrlWithImageCache(final String myUrl, int reqWidth, int reqHeight, LamImageCache imageCache) throws Exception {
        return decodeBitmapFromUrl(myUrl, reqWidth, reqHeight, imageCache);
    }

    /**
     * Opens the URL twice, once per pass, so the resource is fetched twice. Each stream is
     * closed after its pass.
     */
    public static Bitmap decodeBitmapFromUrl(final String myUrl, int reqWidth, int reqHeight, Object imageCache) throws Exception {
        InputStream input = LamNetworkHelper.getInputStream(myUrl);

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(input, null, options);
        input.close();

        // Set and Calculate inSampleSize
        options.inSampleSize = LamUIHelper.calculateInSampleSize(options, reqWidth, reqHeight);

        // Check options for bitmap cache to resuse
        if (LamApiUtils.hasHoneycomb()) {
            if (imageCache instanceof LamImageCache) {
                addInBitmapOptions(options, (LamImageCache) imageCache);
            } else {
                addInBitmapOptions(options, (Bitmap) imageCache);

            }
        }

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // The first stream was consumed by the bounds pass: CAN'T REUSE ABOVE InputStream
        input = LamNetworkHelper.getInputStream(myUrl);

        final Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
        input.close();
        return bitmap;
    }

    /**
     * Decode without image cache inputstream requested value is the maximum
     * value expected, not the final value, depend on options.inSampleSize
     * 
     * @param myUrl
     * @param reqWidth
     * @param reqHeigh
     * @return
     * @throws Exception
     */
    public static Bitmap decodeBitmapFromUrl(final String myUrl, int reqWidth, int reqHeigh) throws Exception {
        return decodeBitmapFromUrl(myUrl, reqWidth, reqHeigh, null);
    }

    public static Bitmap decodeBitmapFromUrl(final String myUrl, SizeHolder holder) throws Exception {
        return decodeBitmapFromUrl(myUrl, holder.width, holder.height, null);
    }

    public static Bitmap decodeBitmapFromAssets(Context context, LamImageCache imageCache, String myUrl, int reqWidth, int reqHeight) throws Exception {
        return decodeBitmapFromAssets(context, myUrl, reqWidth, reqHeight, imageCache);
    }

    public static Bitmap decodeBitmapFromAssets(Context context, Bitmap imageCache, String myUrl, int reqWidth, int reqHeight) throws Exception {
        return decodeBitmapFromAssets(context, myUrl, reqWidth, reqHeight, imageCache);
    }

    /**
     * Same two-pass decode as the URL variant, opening the asset once per pass. Each stream is
     * closed after its pass.
     */
    public static Bitmap decodeBitmapFromAssets(Context context, String myUrl, int reqWidth, int reqHeight, Object imageCache) throws Exception {
        InputStream input = context.getAssets().open(myUrl);
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(input, null, options);
        input.close();

        // Set and Calculate inSampleSize
        options.inSampleSize = LamUIHelper.calculateInSampleSize(options, reqWidth, reqHeight);

        // Check options for bitmap cache to resuse
        if (LamApiUtils.hasHoneycomb()) {
            if (imageCache instanceof LamImageCache) {
                addInBitmapOptions(options, (LamImageCache) imageCache);
            } else {
                addInBitmapOptions(options, (Bitmap) imageCache);

            }
        }

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // The first stream was consumed by the bounds pass: CAN'T REUSE ABOVE InputStream
        input = context.getAssets().open(myUrl);
        final Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
        input.close();
        return bitmap;
    }

    /**
     * Decode without image cache inputstream requested value is the maximum
     * value expected, not the final value, depend on options.inSampleSize
     * 
     * @param context
     * @param myUrl
     * @param reqWidth
     * @param reqHeight
     * @return
     * @throws Exception
     */
    public static Bitmap decodeBitmapFromAssets(Context context, String myUrl, int reqWidth, int reqHeight) throws Exception {
        return decodeBitmapFromAssets(context, myUrl, reqWidth, reqHeight, null);
    }

    public static Bitmap decodeBitmapFromAssets(Context context, String myUrl, SizeHolder holder) throws Exception {
        return decodeBitmapFromAssets(context, myUrl, holder.width, holder.height, null);
    }

    public static Bitmap decodeBitmapFromFolder(String path, LamImageCache imageCache, int reqWidth, int reqHeight) throws Exception {
        return decodeBitmapFromFolder(path, reqWidth, reqHeight, imageCache);
    }

    public static Bitmap decodeBitmapFromFolder(String path, Bitmap imageCache, int reqWidth, int reqHeight) throws Exception {
        return decodeBitmapFromFolder(path, reqWidth, reqHeight, imageCache);
    }

    /**
     * Opens the file once per pass; each FileInputStream is closed after its pass.
     */
    public static Bitmap decodeBitmapFromFolder(String path, int reqWidth, int reqHeight, Object imageCache) throws Exception {
        FileInputStream streamIn = new FileInputStream(path);

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(streamIn, null, options);
        streamIn.close();

        // Set and Calculate inSampleSize
        options.inSampleSize = LamUIHelper.calculateInSampleSize(options, reqWidth, reqHeight);

        // Check options for bitmap cache to resuse
        if (LamApiUtils.hasHoneycomb()) {
            if (imageCache instanceof LamImageCache) {
                addInBitmapOptions(options, (LamImageCache) imageCache);
            } else {
                addInBitmapOptions(options, (Bitmap) imageCache);

            }
        }

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // The first stream was consumed by the bounds pass: CAN'T REUSE ABOVE InputStream
        FileInputStream dataStream = new FileInputStream(path);
        final Bitmap bitmap = BitmapFactory.decodeStream(dataStream, null, options);
        dataStream.close();
        return bitmap;
    }

    /**
     * Decode without image cache inputstream requested value is the maximum
     * value expected, not the final value, depend on options.inSampleSize
     * 
     * @param myUrl
     * @param reqWidth
     * @param reqHeigh
     * @return
     * @throws Exception
     */
    public static Bitmap decodeBitmapFromFolder(String myUrl, int reqWidth, int reqHeigh) throws Exception {
        return decodeBitmapFromFolder(myUrl, reqWidth, reqHeigh, null);
    }

    public static Bitmap decodeBitmapFromFolder(String myUrl, SizeHolder holder) throws Exception {
        return decodeBitmapFromFolder(myUrl, holder.width, holder.height, null);

    }
}
