package com.zenmevex.lamkit.ui.fragments;

import android.content.pm.ActivityInfo;
import android.support.v4.app.Fragment;

import com.zenmevex.lamkit.LamKitSettings;
import com.zenmevex.lamkit.ui.activity.LamKitFragmentActivity;

import java.util.Locale;

/**
 * Base fragment with tracking helpers, locale access and landscape toggling for its host activity.
 */
public abstract class LamKitFragment extends Fragment {

    protected String getTrackingName() {
        return this.getClass().getSimpleName();
    }

    public Locale getLocale() {
        return getResources().getConfiguration().locale;
    }

    protected boolean isTrackingEnabled() {
        return LamKitSettings.getInstance().tracking_enabled;
    }

    public LamKitFragmentActivity getLamkitActivity() {
        // Throws ClassCastException if the host activity is not a LamKitFragmentActivity, and
        // returns null when the fragment is detached.
        return (LamKitFragmentActivity) getActivity();
    }

    /**
     * Toogle landscape activity. Return true if activity booked on
     * landscape.
     * 
     * @return boolean--- result of orientation
     */
    public boolean toogleFullScreenMode() {
        // Any orientation other than sensor, including the default, switches to sensor and returns
        // false, so the first call does not lock landscape unless the activity already uses sensor.
        boolean result;

        if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            result = true;
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            result = false;
        }
        return result;
    }
}
