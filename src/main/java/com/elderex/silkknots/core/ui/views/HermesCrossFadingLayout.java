package com.elderex.silkknots.core.ui.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds two children and fades between child 0 and child 1.
 */
public class HermesCrossFadingLayout extends FrameLayout {
    private static final int ALPHA_HIDE = 0;
    private static final int ALPHA_DISPLAY = 1;

    private int mShortAnimationDuration;

    public HermesCrossFadingLayout(Context context) {
        super(context);
        init(null);
    }

    public HermesCrossFadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public HermesCrossFadingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        mShortAnimationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    /* ******************************************************************* *
     * CORE
     * ******************************************************************* */

    /**
     * Animate the two given views.
     *
     * @param viewToHide
     *            The view to hide.
     * @param viewToShow
     *            The view to show.
     */
    private void fadeViews(final View viewToHide, final View viewToShow) {
        // Does nothing unless both children exist, so a layout with fewer than two children never
        // animates.
        if ((viewToHide != null) && (viewToShow != null)) {
            // Set the content view to 0% opacity but visible, so that it is visible
            // (but fully transparent) during the animation.
            viewToShow.setAlpha(ALPHA_HIDE);
            viewToShow.setVisibility(View.VISIBLE);

            // Animate the content view to 100% opacity, and clear any animation
            // listener set on the view.
            viewToShow.animate().alpha(ALPHA_DISPLAY).setDuration(mShortAnimationDuration).setListener(null);

            // Animate the loading view to 0% opacity. After the animation ends,
            // set its visibility to GONE.
            viewToHide.animate().alpha(ALPHA_HIDE).setDuration(mShortAnimationDuration).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Hiding happens only when the animation ends, so a quick reverse can still
                    // reach this after the view has been shown again.
                    viewToHide.setVisibility(View.GONE);
                }
            });
        }
    }

    /* ******************************************************************* *
     * API
     * ******************************************************************* */

    /**
     * Reverse the fade
     */
    public void reverseFade() {
        final View viewToHide = getChildAt(1);
        final View viewToShow = getChildAt(0);

        fadeViews(viewToHide, viewToShow);
    }

    /**
     * Fade from the first child to the second one.
     */
    public void crossFade() {
        final View viewToShow = getChildAt(1);
        final View viewToHide = getChildAt(0);

        fadeViews(viewToHide, viewToShow);
    }
}
