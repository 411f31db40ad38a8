/*
 * Shows a lucky card's detail screen, either as a card that flips over when tapped or already
 * open. The static generate picks the image or video screen from the card's type and packs the
 * card, the flipping flag and the type into the intent. onCreate reads those extras, logs a
 * "found" or "open" event, and fetches each container through the subclass hooks. When flipping,
 * it sizes the card front and builds the flip animator. Otherwise it hides the front and shows the
 * content. Taps on the root view drive a three-state machine. The animation callbacks move that
 * state forward and switch on a hardware layer for the length of the flip.
 */
package com.elderex.silkknots.ui.lucky.details;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.zenmevex.lamkit.ui.activity.LamKitFragmentActivity;
import com.elderex.silkknots.core.data.model.LuckyBO;
import com.elderex.silkknots.core.tracking.GoogleAnalyticsHelper;
import com.elderex.silkknots.core.ui.HermesActivity;
import com.elderex.silkknots.ui.lucky.HermesLuckyFlipAnimator;

public abstract class LuckyAbstractActivity extends HermesActivity implements Animation.AnimationListener, View.OnClickListener, HermesLuckyFlipAnimator.OnHermesLuckyFlipListener {

    /**
     * Taps act only in IDLE, which starts the flip, and in DONE, which closes the screen; ONGOING
     * has no case, so taps during the flip are ignored.
     */
    private static final int ANIMATION_TYPE_IDLE = 0;
    private static final int ANIMATION_TYPE_ONGOING = ANIMATION_TYPE_IDLE + 1;
    private static final int ANIMATION_TYPE_DONE = ANIMATION_TYPE_ONGOING + 1;

    private static final String EXTRA_TYPE = "EXTRA_TYPE";
    private static final String EXTRA_LUCKY = "EXTRA_LUCKY";
    private static final String EXTRA_FLIPPING = "EXTRA_FLIPPING";

    protected String mType;
    protected LuckyBO mLucky;

    protected View contentContainer;
    protected ViewGroup topContainer;
    protected ViewGroup luckyContainer;
    protected View destContainer;

    protected int animationState;

    protected FrameLayout rootContainer;

    protected HermesLuckyFlipAnimator flipAnimator;

    protected int width;
    protected int height;
    protected boolean isFlipping;

    /**
     * Builds the intent through generate and starts it with the given transition, using
     * HermesActivity's startActivity overload.
     */
    public static void seeLucky(final HermesActivity context, final LamKitFragmentActivity.ActivityAnimations animation, final LuckyBO luckyBo,
            final boolean isFlipping) {
        context.startActivity(generate(context, luckyBo, isFlipping), animation);
    }

    /**
     * The image screen is the default, so any type other than "video", compared ignoring case,
     * opens LuckyImageActivity; type must not be null because equalsIgnoreCase is called on it.
     */
    public static Intent generate(final FragmentActivity activity, final LuckyBO luckyBO, final boolean isFlipping) {
        Class<?> toLaunch = LuckyImageActivity.class;
        if (luckyBO.type.equalsIgnoreCase("image")) {
            toLaunch = LuckyImageActivity.class;
        } else if (luckyBO.type.equalsIgnoreCase("video")) {
            toLaunch = LuckyVideoActivity.class;

        }
        Intent intent = new Intent(activity, toLaunch);
        intent.putExtra(EXTRA_LUCKY, luckyBO);
        intent.putExtra(EXTRA_FLIPPING, isFlipping);
        intent.putExtra(EXTRA_TYPE, luckyBO.type);
        return intent;
    }

    /**
     * These hooks are called from onCreate after setContentView, so findViewById in them sees the
     * inflated layout.
     */
    protected abstract int getContentViewLayoutId();

    protected abstract int getTopContainerWidth();

    protected abstract int getTopContainerHeight();

    protected abstract ViewGroup getFromContainer();

    protected abstract View getContentContainer();

    protected abstract View getDestContainer();

    protected abstract ViewGroup getTopContainer();

    protected abstract void onActivityCreated(LuckyBO lucky);

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewLayoutId());
        mType = getIntent().getStringExtra(EXTRA_TYPE);
        mLucky = getIntent().getParcelableExtra(EXTRA_LUCKY);
        // Defaults to true, so an intent without the flag shows the flip.
        isFlipping = getIntent().getBooleanExtra(EXTRA_FLIPPING, true);
        // A card that is not flipping starts in DONE, so the first tap goes back; flipAnimator
        // stays null then, but onClick never reaches startAnimation in that state.
        animationState = isFlipping ? ANIMATION_TYPE_IDLE : ANIMATION_TYPE_DONE;

        if (isFlipping) {
            GoogleAnalyticsHelper.trackEvent("Lucky card", "found", mLucky.name);
        } else {
            GoogleAnalyticsHelper.trackEvent("Lucky card", "open", mLucky.name);
        }


        // onClick matches this same android.R.id.content id, so only taps on the root frame are
        // handled.
        rootContainer = (FrameLayout) findViewById(android.R.id.content);
        topContainer = getTopContainer();
        luckyContainer = getFromContainer();
        contentContainer = getContentContainer();
        destContainer = getDestContainer();
        rootContainer.setOnClickListener(this);
        if (isFlipping) {
            width = getTopContainerWidth();
            height = getTopContainerHeight();
            // The layout params are edited in place during onCreate, before the view is first laid
            // out, so the card front takes the computed size.
            ViewGroup.LayoutParams params = luckyContainer.getLayoutParams();
            params.width = width;
            params.height = height;
            // Gets half the width and height, e.g. 984 by 1534 gives 492 and 767.
            flipAnimator = new HermesLuckyFlipAnimator(luckyContainer, destContainer, width / 2, height / 2);
            flipAnimator.setAnimationListener(this);
            flipAnimator.setOnHermesLuckyFlipListener(this);
        } else {
            luckyContainer.setVisibility(View.GONE);
            contentContainer.setVisibility(View.VISIBLE);
        }
        // Runs last so subclasses see mLucky, isFlipping and every container already set.
        onActivityCreated(mLucky);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case android.R.id.content:
                switch (animationState) {
                    case ANIMATION_TYPE_IDLE:
                        // Starting the animation triggers onAnimationStart, which moves the state
                        // to ONGOING.
                        topContainer.startAnimation(flipAnimator);
                        break;

                    case ANIMATION_TYPE_DONE:
                        onBackPressed();
                        break;
                }
                break;
        }
    }

    /**
     * Empty by default; LuckyVideoActivity overrides it to change background colours halfway
     * through the flip.
     */
    @Override
    public void onMiddleRotation() {

    }

    /**
     * Posted to topContainer's queue so the layer change runs on the UI thread after the pending
     * work; no Paint is passed.
     */
    public void setLayerType(final int layerType) {
        topContainer.post(new Runnable() {
            @Override
            public void run() {
                ViewCompat.setLayerType(topContainer, layerType, null);
            }
        });
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        // DONE makes the next tap close the screen, and the hardware layer used during the flip is
        // released.
        animationState = ANIMATION_TYPE_DONE;
        setLayerType(View.LAYER_TYPE_NONE);
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {

    }

    @Override
    public void onAnimationStart(final Animation animation) {
        // A hardware layer is kept on topContainer only while the flip runs; onAnimationEnd
        // removes it.
        animationState = ANIMATION_TYPE_ONGOING;
        setLayerType(View.LAYER_TYPE_HARDWARE);
    }
}
