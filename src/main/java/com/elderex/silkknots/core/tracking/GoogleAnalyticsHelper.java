package com.elderex.silkknots.core.tracking;

import android.content.Context;

import com.elderex.silkknots.core.utilities.Log;

/**
 * Stands in for the analytics service (no analytics SDK is served): each view and event the app
 * sends is written to the log under Log.TAG_TRACKING.
 */
public class GoogleAnalyticsHelper {

    public static void initializeGa(Context context) {
        track("start " + context.getPackageName());
    }

    public static void trackAppView(String path) {
        track("view " + path);
    }

    public static void trackEvent(String category, String action, String label) {
        track("event " + category + "/" + action + "/" + label);
    }

    /**
     * Page 0 of a knot's steps is its mosaic, the others its numbered steps.
     */
    public static String getKnotsShowChapters(String knotName, int position) {
        return "/knots/show/" + knotName + (position == 0 ? "/mosaic" : "/step/" + position);
    }

    private static void track(String what) {
        Log.i(Log.TAG_TRACKING, what, GoogleAnalyticsHelper.class);
    }
}
