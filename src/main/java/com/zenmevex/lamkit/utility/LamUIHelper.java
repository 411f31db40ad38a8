package com.zenmevex.lamkit.utility;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;

import com.zenmevex.lamkit.utility.apihelper.LamKitUtilityJB16;

public class LamUIHelper {

    /**
     * Get current APP icon, or -1
     * 
     * @param pContext Context
     * @return app icon int or -1
     */
    public static int getAppIcon(Context pContext) {
        int appIcon;
        try {
            PackageInfo packageInfo = pContext.getPackageManager().getPackageInfo(pContext.getPackageName(), 0);
            appIcon = packageInfo.applicationInfo.icon;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            appIcon = -1;
        }
        return appIcon;
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////
    // ------------------------------------------ DIMENSION
    // ///////////////////////////////////////////////////////////////////////////////////////////////////

    public static Point getScreenDimension(FragmentActivity screen) {

        Point mDimensions = new Point();
        DisplayMetrics metrics = new DisplayMetrics();
        screen.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mDimensions.x = metrics.widthPixels;
        mDimensions.y = metrics.heightPixels;

        return mDimensions;
    }

    /**
     * Convert dp (density-independent pixels) to px
     * 
     * @param context Context to compute
     * @param dpValueOrRessourceId int dpValue to convert or an resource id
     * @param isRessource bolean to toggle between resource id and raw dp
     * @return int pixel value
     */
    public static int dpToPx(Context context, int dpValueOrRessourceId, boolean isRessource) {

        int pxValue = 0;
        if (!isRessource) {
            float scale = context.getResources().getDisplayMetrics().density;
            // Adding 0.5 before truncating rounds to nearest, for example 10 dp at density 1.5
            // gives 15.5, which becomes 15.
            pxValue = (int) (dpValueOrRessourceId * scale + 0.5f);
        } else {
            // getDimension already applies density; the value is truncated, not rounded.
            pxValue = (int) context.getResources().getDimension(dpValueOrRessourceId);
        }
        return pxValue;
    }

    /**
     * Convert dp (density-independent pixels) to px
     * 
     * @param context Context to compute
     * @param dpValue int dpValue to convert
     * @return int pixel value
     */
    public static int dpToPx(Context context, int dpValue) {

        return dpToPx(context, dpValue, false);

    }

   
    /**
     * setBackground
     * 
     * Avoid depreaction of [View.setBackgroundDrawable] set it with right way
     * with SDK >= api 16
     * 
     * @param background Drawable
     * @param view View
     */
    public static void setBackground(Drawable background, View view) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            LamKitUtilityJB16.setBackground(background, view);
        } else {
            view.setBackgroundDrawable(background);
        }
    }

    /**
     * Takes the larger rounded ratio of actual to requested size, so the result fits both bounds,
     * with a minimum of 1. Example: 4000x3000 for 1000x1000 gives ratios 4 and 3, so 4. A request
     * of 0 divides to infinity, and Math.round caps that at Integer.MAX_VALUE.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
            int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // GET RATIO
        int wR = Math.round(width / (float) reqWidth);
        int hR = Math.round(height / (float) reqHeight);
        
        if (wR > hR) {

            inSampleSize = wR;

        } else {

            inSampleSize = hR;
        }

        if (inSampleSize < 1) {

            inSampleSize = 1;
        }

        return inSampleSize;
    }

  
}
