/*
 * ListFragment base with the LamKit tracking helpers and typed access to its host activity.
 */
package com.zenmevex.lamkit.ui.fragments;

import android.support.v4.app.ListFragment;

import com.zenmevex.lamkit.LamKitSettings;
import com.zenmevex.lamkit.ui.activity.LamKitFragmentActivity;

public class LamKitListFragment extends ListFragment {

    /**
     * The framework recreates fragments through a public no-argument constructor.
     */
    public LamKitListFragment() {
    }

    /**
     * Get your activity binding to a fragment.
     * 
     * @return Your activity
     */
    public LamKitFragmentActivity getLamkitActivity() {
        // Throws ClassCastException if the host is not a LamKitFragmentActivity; returns null
        // while detached.
        return (LamKitFragmentActivity) getActivity();
    }

    protected String getTrackingName() {
        return this.getClass().getSimpleName();
    }

    protected boolean isTrackingEnabled() {
        return LamKitSettings.getInstance().tracking_enabled;
    }

}
