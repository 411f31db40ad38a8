package com.elderex.silkknots.core.ui.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.elderex.silkknots.R;

/**
 * Previous / next arrows laid over a ViewPager; a click on an arrow moves the pager one page. The
 * arrows are hidden at first; {@link #requestVisible()} fades them in and they fade out again
 * after {@link #HIDE_DELAY} ms without a new request.
 */
public class HermesLayerViewPagerLayout extends FrameLayout implements View.OnClickListener {

    public static final long HIDE_DELAY = 3000;

    private final ViewPager mViewPager;
    private final View mLeft;
    private final View mRight;
    private final int mShortAnimationDuration;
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
        mShortAnimationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
        LayoutInflater.from(context).inflate(R.layout.hermes_common_layer_viewpager, this, true);
        mLeft = findViewById(R.id.hermes_common_layer_left);
        mRight = findViewById(R.id.hermes_common_layer_right);
        mLeft.setOnClickListener(this);
        mRight.setOnClickListener(this);
        // Hidden until the first request; INVISIBLE so the arrows take no clicks meanwhile.
        setAlpha(0f);
        setVisibility(View.INVISIBLE);
    }

    /**
     * No left arrow on the first page, no right arrow on the last one.
     */
    public void updateVisibility(int position, int count) {
        mLeft.setVisibility(position > 0 ? View.VISIBLE : View.INVISIBLE);
        mRight.setVisibility(position < count - 1 ? View.VISIBLE : View.INVISIBLE);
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
            animate().alpha(1f).setDuration(mShortAnimationDuration).setListener(null);
        }
        postDelayed(mHideRunnable, HIDE_DELAY);
    }

    private void hide() {
        mDisplayed = false;
        animate().alpha(0f).setDuration(mShortAnimationDuration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A request during the fade-out shows the arrows again.
                if (!mDisplayed) {
                    setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        mViewPager.setCurrentItem(mViewPager.getCurrentItem() + (v == mLeft ? -1 : 1), true);
        // Keeps the arrows on screen while the user is using them.
        requestVisible();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mHideRunnable);
        super.onDetachedFromWindow();
    }
}
