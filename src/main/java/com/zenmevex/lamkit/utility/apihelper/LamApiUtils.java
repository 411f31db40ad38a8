package com.zenmevex.lamkit.utility.apihelper;

import android.os.Build;

/**
 * API level checks, so callers can gate the LamKitUtility* helpers on the running SDK.
 */
public class LamApiUtils {

    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean hasJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean hasKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
