package com.elderex.silkknots.core.ui.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.elderex.silkknots.R;

/**
 * Holds a progress bar (inflated from hermes_common_crossfading_layout) and the image given as
 * child in XML: {@link #resetView()} shows the progress over a hidden image, {@link #crossfade()}
 * fades the image in and the progress out.
 * <p>
 * The image is hidden with alpha 0, not with its visibility: it keeps being drawn, and an image view
 * that starts the cross fade from its own onDraw (as AlbumGalleryImageView does) still gets drawn.
 */
public class HermesProgressFadingLayout extends FrameLayout {
    private static final float ALPHA_HIDE = 0f;
    private static final float ALPHA_DISPLAY = 1f;

    private int mShortAnimationDuration;

    /**
     * Direct child of this layout that holds the progress bar.
     */
    private View mProgressLayer;

    /**
     * True from the start of a cross fade until the next reset.
     */
    private boolean mImageDisplayed = false;

    public HermesProgressFadingLayout(Context context) {
        super(context);
        init(context);
    }

    public HermesProgressFadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HermesProgressFadingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mShortAnimationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);

        // Inflated before the XML children are added, so the progress sits under the image.
        LayoutInflater.from(context).inflate(R.layout.hermes_common_crossfading_layout, this, true);
        mProgressLayer = findDirectChild(findViewById(R.id.hermes_common_crossfading_bar));
    }

    /**
     * @return the direct child of this layout that is, or holds, the given view; null for null.
     */
    private View findDirectChild(View view) {
        View current = view;
        while (current != null && current.getParent() != this) {
            current = (current.getParent() instanceof View) ? (View) current.getParent() : null;
        }
        return current;
    }

    /* ******************************************************************* *
     * API
     * ******************************************************************* */

    /**
     * Shows the progress at once and hides the image (transparent but still drawn), ready for a
     * new load.
     */
    public void resetView() {
        mImageDisplayed = false;

        if (mProgressLayer != null) {
            mProgressLayer.animate().cancel();
            mProgressLayer.setAlpha(ALPHA_DISPLAY);
            mProgressLayer.setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mProgressLayer) {
                child.animate().cancel();
                child.setAlpha(ALPHA_HIDE);
                child.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fades the image in and the progress out; the progress is set GONE once transparent. Does
     * nothing when the image is already shown.
     */
    public void crossfade() {
        if (mImageDisplayed) {
            return;
        }
        mImageDisplayed = true;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mProgressLayer) {
                child.setVisibility(View.VISIBLE);
                child.animate().alpha(ALPHA_DISPLAY).setDuration(mShortAnimationDuration).setListener(null);
            }
        }

        if (mProgressLayer != null) {
            final View progress = mProgressLayer;
            progress.animate().alpha(ALPHA_HIDE).setDuration(mShortAnimationDuration).setListener(new AnimatorListenerAdapter() {
                private boolean mCanceled = false;

                @Override
                public void onAnimationCancel(Animator animation) {
                    // Cancelled by a reset: the progress must stay on screen.
                    mCanceled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!mCanceled) {
                        progress.setVisibility(View.GONE);
                    }
                }
            });
        }
    }
}
