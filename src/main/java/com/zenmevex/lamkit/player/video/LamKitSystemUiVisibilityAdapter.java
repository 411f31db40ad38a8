package com.zenmevex.lamkit.player.video;

import android.os.Handler;
import android.view.View;

public class LamKitSystemUiVisibilityAdapter implements View.OnSystemUiVisibilityChangeListener{

    private Handler mHideHandler;
    private Runnable hideRunnable;

    public LamKitSystemUiVisibilityAdapter(Handler hideHandler, Runnable hideRunnable){
        this.mHideHandler=hideHandler;
        this.hideRunnable=hideRunnable;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // A visibility of 0 sets no system UI flags, meaning the bars are shown; any other value
        // leaves the pending hide untouched.
        if (visibility == 0) {
            // When the UI becomes visible, schedule the hide runnable
            // a bit in the future (to give the user time to see the UI).
            mHideHandler.removeCallbacks(hideRunnable);
            mHideHandler.postDelayed(hideRunnable, 2000);
        }
    }
}
