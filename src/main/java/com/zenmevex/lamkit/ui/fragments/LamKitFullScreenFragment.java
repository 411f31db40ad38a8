/*
 * Hides the status bar for a fragment's screen and brings it back on request.
 * setFullScreenActivated hooks the root view's touch and system UI visibility listeners; touches
 * then cancel or schedule hideRunnable on mHideHandler, so the bar hides again after a delay once
 * the finger lifts.
 */
package com.zenmevex.lamkit.ui.fragments;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.zenmevex.lamkit.player.video.LamKitSystemUiVisibilityAdapter;
import com.zenmevex.lamkit.utility.LamUtilityFragment;
import com.zenmevex.lamkit.utility.apihelper.LamKitUtilityICS14;

public class LamKitFullScreenFragment extends LamKitFragment implements View.OnTouchListener {
    /**
     * Bound to the looper of the thread that constructs the fragment; all posting and removal of
     * hideRunnable goes through it.
     */
    protected Handler mHideHandler = new Handler();

    /**
     * The callback uses getView(), so it does nothing once the view is destroyed; turning full
     * screen off removes it from the handler.
     */
    protected Runnable hideRunnable = new Runnable() {
        @SuppressLint("NewApi")
        @Override
        public void run() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && getView() != null) {
                LamKitUtilityICS14.hideStatusBar(getView().getRootView());
            }
        }
    };

    @SuppressLint("NewApi")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean result = true;

        // Down and move cancel a pending hide so the bar stays up during a touch; up schedules it
        // after LamUtilityFragment.DELAY_UI_HIDDING. For secondary pointers getAction carries
        // index bits, so those events fall to the else branch and return false.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mHideHandler.removeCallbacks(hideRunnable);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            mHideHandler.postDelayed(hideRunnable, LamUtilityFragment.DELAY_UI_HIDDING);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            mHideHandler.removeCallbacks(hideRunnable);
        } else {
            result = false;
        }
        return result;
    }

    /**
     * getView() is dereferenced, so call this only while the view exists; below ICS it does
     * nothing.
     */
    public void setFullScreenActivated(boolean activated) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (activated) {
                LamKitUtilityICS14.setOnSystemUiVisibilityChangeListener(getView().getRootView(),
                        new LamKitSystemUiVisibilityAdapter(mHideHandler, hideRunnable));
                getView().getRootView().setOnTouchListener(this);
                LamKitUtilityICS14.hideStatusBar(getView().getRootView());
            } else {
                // Removed first so that a pending hide cannot hide the bar again after
                // showStatusBar.
                mHideHandler.removeCallbacks(hideRunnable);
                LamKitUtilityICS14.setOnSystemUiVisibilityChangeListener(getView().getRootView(), null);
                getView().getRootView().setOnTouchListener(null);
                LamKitUtilityICS14.showStatusBar(getView().getRootView());
            }
        }
    }
}
