/*
 * DialogFragment base that reports its concrete class's simple name as the tracking name, and
 * whether tracking is enabled in the shared LamKit settings.
 */
package com.zenmevex.lamkit.ui.fragments;

import android.support.v4.app.DialogFragment;

import com.zenmevex.lamkit.LamKitSettings;

public class LamKitDialogFragment extends DialogFragment {

    protected String getTrackingName() {
        return this.getClass().getSimpleName();
    }

    protected boolean isTrackingEnabled() {
        return LamKitSettings.getInstance().tracking_enabled;
    }

}
