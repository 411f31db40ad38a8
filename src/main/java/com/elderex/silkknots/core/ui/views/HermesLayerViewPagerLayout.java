package com.elderex.silkknots.core.ui.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elderex.silkknots.R;

/**
 * Previous / next arrows laid over a ViewPager. A click on an arrow moves the pager one page back
 * or forward. The arrows are hidden at first; {@link #requestVisible()} fades them in and they fade
 * out again after {@link #HIDE_DELAY} ms without a new request.
 */
public class HermesLayerViewPagerLayout extends FrameLayout implements View.OnClickListener {
    private static final float ALPHA_HIDE = 0f;
    private static final float ALPHA_DISPLAY = 1f;

    /**
     * Time the arrows stay on screen after the last request, in ms.
     */
    public static final long HIDE_DELAY = 3000;

    private final ViewPager mViewPager;
    private ImageView mLeft;
    private ImageView mRight;

    private int mShortAnimationDuration;

    /**
     * True from the start of a fade-in until a fade-out starts.
     */
    private boolean mDisplayed = false;

    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public HermesLayerViewPagerLayout(Context context, ViewPager viewPager) {
        super(context);
        mViewPager = viewPager;
        init(context);
    }

    private void init(Context context) {
        mShortAnimationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);

        LayoutInflater.from(context).inflate(R.layout.hermes_common_layer_viewpager, this, true);
        mLeft = (ImageView) findViewById(R.id.hermes_common_layer_left);
        mRight = (ImageView) findViewById(R.id.hermes_common_layer_right);

        if (mLeft != null) {
            mLeft.setOnClickListener(this);
        }
        if (mRight != null) {
            mRight.setOnClickListener(this);
        }

        // Hidden until the first request; INVISIBLE so the arrows take no clicks meanwhile.
        setAlpha(ALPHA_HIDE);
        setVisibility(View.INVISIBLE);
    }

    /* ******************************************************************* *
     * API
     * ******************************************************************* */

    /**
     * Shows the arrows that lead somewhere: no left arrow on the first page, no right arrow on the
     * last one, none at all with a single page or none.
     *
     * @param position
     *            The page shown.
     * @param count
     *            The number of pages.
     */
    public void updateVisibility(int position, int count) {
        if (mLeft != null) {
            mLeft.setVisibility(position > 0 && count > 1 ? View.VISIBLE : View.INVISIBLE);
        }
        if (mRight != null) {
            mRight.setVisibility(position < count - 1 && count > 1 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Fades the arrows in (when not already shown) and restarts the hide delay.
     */
    public void requestVisible() {
        removeCallbacks(mHideRunnable);

        if (!mDisplayed) {
            mDisplayed = true;
            animate().cancel();
            setVisibility(View.VISIBLE);
            animate().alpha(ALPHA_DISPLAY).setDuration(mShortAnimationDuration).setListener(null);
        }

        postDelayed(mHideRunnable, HIDE_DELAY);
    }

    /* ******************************************************************* *
     * CORE
     * ******************************************************************* */

    /**
     * Fades the arrows out; once transparent they are set INVISIBLE so they no longer take clicks.
     */
    private void hide() {
        if (!mDisplayed) {
            return;
        }
        mDisplayed = false;
        animate().cancel();
        animate().alpha(ALPHA_HIDE).setDuration(mShortAnimationDuration).setListener(new AnimatorListenerAdapter() {
            private boolean mCanceled = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                // A request during the fade-out cancels it; the view must then stay visible.
                mCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mCanceled && !mDisplayed) {
                    setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        PagerAdapter adapter = mViewPager.getAdapter();
        if (adapter == null) {
            return;
        }

        int current = mViewPager.getCurrentItem();
        if (v == mLeft && current > 0) {
            mViewPager.setCurrentItem(current - 1, true);
        } else if (v == mRight && current < adapter.getCount() - 1) {
            mViewPager.setCurrentItem(current + 1, true);
        }

        // Keeps the arrows on screen while the user is using them.
        requestVisible();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mHideRunnable);
        super.onDetachedFromWindow();
    }
}
