package com.zenmevex.lamkit.player.video;

import android.os.Handler;
import android.view.View;

import com.zenmevex.lamkit.utility.LamUtilityFragment;

public class LamKitSystemUiVisibilityAdapter implements View.OnSystemUiVisibilityChangeListener{

    private Handler mHideHandler;
    private Runnable hideRunnable;

    public LamKitSystemUiVisibilityAdapter(Handler hideHandler, Runnable hideRunnable){
        this.mHideHandler=hideHandler;
        this.hideRunnable=hideRunnable;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // SYSTEM_UI_FLAG_VISIBLE means the bars are shown; any other value leaves the pending hide
        // untouched.
        if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
            // When the UI becomes visible, schedule the hide runnable
            // a bit in the future (to give the user time to see the UI).
            mHideHandler.removeCallbacks(hideRunnable);
            mHideHandler.postDelayed(hideRunnable, LamUtilityFragment.DELAY_UI_HIDDING);
        }
    }
}
