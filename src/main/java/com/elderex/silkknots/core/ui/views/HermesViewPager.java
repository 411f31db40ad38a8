package com.elderex.silkknots.core.ui.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * ViewPager that reports single taps on its pages and the end of each user swipe to a
 * {@link HermesViewPagerEventListener}.
 * <p>
 * Taps are read in {@link #dispatchTouchEvent(MotionEvent)}, before the pages see the events, so a
 * page that consumes its touches (a zoomable image, for instance) still lets the tap through. A tap
 * is confirmed only once the double-tap timeout has passed without a second tap, so double taps on
 * zoomable pages are not reported as clicks, and a finger that moves past the touch slop is a drag,
 * not a tap.
 */
public class HermesViewPager extends ViewPager {

    private HermesViewPagerEventListener mEventListener;
    private GestureDetector mTapDetector;

    /**
     * Last scroll state reported by the pager.
     */
    private int mScrollState = SCROLL_STATE_IDLE;

    /**
     * Set when the user starts dragging, cleared when the pager comes to rest again.
     */
    private boolean mUserDragged = false;

    /**
     * False when the current gesture started while the pager was still moving: such a touch only
     * catches the pages and is not a click.
     */
    private boolean mTapAllowed = true;

    /**
     * Installed once as the pager's only listener; the listener given to
     * {@link #setOnPageChangeListener(OnPageChangeListener)} is called from it.
     */
    private final PageChangeRelay mPageChangeRelay = new PageChangeRelay();

    public HermesViewPager(Context context) {
        super(context);
        init(context);
    }

    public HermesViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        super.setOnPageChangeListener(mPageChangeRelay);

        mTapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mTapAllowed && mEventListener != null) {
                    mEventListener.onViewPagerClicked(e);
                }
                return true;
            }
        });
    }

    /* ******************************************************************* *
     * API
     * ******************************************************************* */

    public void setEventListener(HermesViewPagerEventListener listener) {
        mEventListener = listener;
    }

    /**
     * The support ViewPager keeps a single page change listener; this one is wrapped so the pager
     * can still follow its scroll state.
     */
    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mPageChangeRelay.mDelegate = listener;
    }

    /* ******************************************************************* *
     * TOUCH
     * ******************************************************************* */

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mTapAllowed = (mScrollState == SCROLL_STATE_IDLE);
        }
        mTapDetector.onTouchEvent(ev);

        return super.dispatchTouchEvent(ev);
    }

    /* ******************************************************************* *
     * LISTENERS
     * ******************************************************************* */

    /**
     * Follows the scroll state: a user drag that ends with the pager back at rest is reported as
     * the end of a swipe, then every call goes on to the listener set by the activity.
     */
    private class PageChangeRelay implements OnPageChangeListener {

        private OnPageChangeListener mDelegate;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (mDelegate != null) {
                mDelegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (mDelegate != null) {
                mDelegate.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            mScrollState = state;

            boolean swipeEnded = false;
            if (state == SCROLL_STATE_DRAGGING) {
                mUserDragged = true;
            } else if (state == SCROLL_STATE_IDLE && mUserDragged) {
                mUserDragged = false;
                swipeEnded = true;
            }

            if (mDelegate != null) {
                mDelegate.onPageScrollStateChanged(state);
            }

            if (swipeEnded && mEventListener != null) {
                mEventListener.onViewPagerEndSwipe();
            }
        }
    }

    /**
     * Events of the pager.
     */
    public interface HermesViewPagerEventListener {
        /**
         * A single tap on the pager (down and up without paging), with the event that started it.
         */
        void onViewPagerClicked(MotionEvent ev);

        /**
         * A user swipe has ended and the pager has come to rest.
         */
        void onViewPagerEndSwipe();
    }
}
