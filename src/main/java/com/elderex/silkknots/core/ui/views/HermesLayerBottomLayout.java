/*
 * A row of image buttons, one for each LayerContainerItem passed in, placed symmetrically around a
 * centre and pushed down out of place at first. Once the view is attached to a window, a delayed
 * runnable slides every child up to -translationY, either all together or one after another
 * depending on the animation type. A tap reports the previous and the new button to the listener,
 * then calls the favourites, more or share callback for those items. viewMaps links each item to
 * its button for setSelected and the lookup helpers.
 */
package com.elderex.silkknots.core.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.zenmevex.lamkit.utility.apihelper.LamApiUtils;
import com.zenmevex.lamkit.utility.apihelper.LamKitUtilityJB16;
import com.elderex.silkknots.R;
import com.elderex.silkknots.core.ui.HermesActivity;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("ViewConstructor")
public class HermesLayerBottomLayout extends FrameLayout {

    public static final int ANIMATION_GLOBAL = 0;
    public static final int ANIMATION_ONE_BY_ONE = 1;

    /**
     * Used for both the button size and the height-to-width ratio; with 1, the buttons are square.
     */
    private static final int LAYER_RATIO = 1;

    private static final long DELAY_ANIMATION = 600;
    private static final long DELAY_START = 300;

    /**
     * The step between start times in ANIMATION_ONE_BY_ONE, and the single shared delay in
     * ANIMATION_GLOBAL.
     */
    private static final long DELAY_BETWEEN_ANIMATION = 120;

    private OnLayerContainerListener layerListener;
    private Map<LayerContainerItem, View> viewMaps;
    private int mWidth = 0;
    private int translationY = 0;
    /**
     * The button last selected or tapped; both setSelected and the click listener update it.
     */
    private View lastItem = null;
    private int mAnimationType = ANIMATION_GLOBAL;

    /* *******************************************************************
     * LISTENER
     * *******************************************************************/

    public interface OnLayerContainerListener {
        void onLayerItem(View previousView, View newView, LayerContainerItem item);

        void onLayerContainerShare(View view);

        void onLayerContainerMore(View view);

        void onLayerContainerFavorite(View view);
    }

    /* *******************************************************************
     * CONSTRUCTOR
     * *******************************************************************/

    public HermesLayerBottomLayout(HermesActivity activity, OnLayerContainerListener listener, LayerContainerItem[] items,
            int animationType) {
        super(activity, null);
        mAnimationType = animationType;
        // mWidth must be set before init, which divides this width among the buttons. The listener
        // is assigned after init, and the click listener checks it for null.
        mWidth = activity.getScreenDimension().x;
        init(activity, null, items);
        layerListener = listener;
    }

    /* *******************************************************************
     * API
     * *******************************************************************/

    public void setSelected(LayerContainerItem item) {
        // item must be one of the items given to the constructor. The new button is selected
        // first, then the previous one is cleared unless it is the same view.
        View view = viewMaps.get(item);
        view.setSelected(true);
        if (lastItem != null && lastItem != view) {
            lastItem.setSelected(false);
        }
        lastItem = view;
    }

    private void init(Context context, AttributeSet attrs, LayerContainerItem[] items) {

        // Get the layout inflater
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        int margin = getResources().getDimensionPixelSize(R.dimen.hermes_common_layer_button_margin);
        int doubleMargin = margin * 2;
        // Half of the button dimension; doubleButtonSize below restores the full size, with an odd
        // dimension rounded down.
        int buttonSize = getResources().getDimensionPixelSize(R.dimen.hermes_common_button_size) * LAYER_RATIO / 2;
        // The distance each button rises above its laid-out position at the end of the intro
        // animation: the footer height minus half a button.
        translationY = getResources().getDimensionPixelSize(R.dimen.hermes_common_footer_height) - buttonSize;

        int doubleButtonSize = buttonSize * 2;

        // CALCULATE POSITION
        int marginLeft = (mWidth - items.length * doubleButtonSize) / items.length;
        // Width left after giving each button its default double margin. For example, 1080 px with
        // 5 items and a 24 px margin leaves 1080 - 5 * 48 = 840 px.
        int freeWidth = mWidth - items.length * doubleMargin;

        // Not enough room for the default margins: share the free space between the buttons
        if (freeWidth < 0) {
            // The spacing becomes each button's even share of the leftover width plus one full
            // button. For example, 4 buttons of 120 px on a 400 px width give marginLeft = (400 -
            // 480) / 4 = -20, so doubleMargin = 100 and margin = 50.
            doubleMargin = marginLeft + doubleButtonSize;
            margin = doubleMargin / 2;
        }

        viewMaps = new HashMap<LayerContainerItem, View>();

        // Integer half of the count; for 5 items it is 2, so the middle index lands at offset 0.
        int halfItemLength = items.length / 2;

        for (int i = 0; i < items.length; i++) {
            LayerContainerItem item = items[i];
            ImageButton button = (ImageButton)inflater.inflate(R.layout.hermes_common_layer_container_item, this, false);
            ViewGroup.LayoutParams params = button.getLayoutParams();

            // SIZE
            params.height = params.width * LAYER_RATIO;

            button.setLayoutParams(params);
            button.setImageResource(item.drawableId);
            button.setTag(item);

            int currentMarginLeft = 0;

            // With an even count, the centre falls between two buttons: for 4 items, margin m and
            // doubleMargin 2m, the offsets are -3m, -m, m and 3m. With an odd count, the middle
            // button is centred: for 3 items the offsets are -2m, 0 and 2m.
            if (items.length % 2 == 0) {

                boolean isBefore = false;

                if (i < halfItemLength) {
                    isBefore = true;
                }

                int leftMargin = margin - ((halfItemLength - i) * doubleMargin);
                int rightMargin = ((i + 1) - halfItemLength) * doubleMargin - margin;

                currentMarginLeft = isBefore ? leftMargin : rightMargin;
            } else {
                currentMarginLeft = (doubleMargin) * (i - halfItemLength);
            }

            button.setTranslationX(currentMarginLeft);
            // Each button starts lower than the one before it. With translationY 40, button 0
            // starts at 40 + 80 = 120 and button 1 at 40 + 160 = 200, so later buttons travel
            // further.
            button.setTranslationY(translationY + (translationY * 2) * (i + 1));
            button.setVisibility(View.VISIBLE);

            // clickListener is a field initializer, which runs before the constructor body, so it
            // is already set by this point.
            button.setOnClickListener(clickListener);

            viewMaps.put(item, button);

            addView(button);
        }
    }

    private View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag is the LayerContainerItem stored on the button in init.
            LayerContainerItem tag = (LayerContainerItem)view.getTag();

            if (tag != null && layerListener != null) {
                // The listener receives the previous lastItem before it is replaced. This path
                // updates lastItem but leaves the selected states alone; setSelected is what
                // changes those.
                layerListener.onLayerItem(lastItem, view, tag);
                lastItem = view;
                // Only FAVORITES, MORE and SHARE have their own callbacks; VIDEO, the step items
                // and VALIDATE get onLayerItem only.
                switch (tag) {
                case FAVORITES:
                    layerListener.onLayerContainerFavorite(view);
                    break;
                case MORE:
                    layerListener.onLayerContainerMore(view);
                    break;
                case SHARE:
                    layerListener.onLayerContainerShare(view);
                    break;
                default:
                    break;
                }

            }
        }
    };

    /* *******************************************************************
     * ENUM
     * *******************************************************************/

    public enum LayerContainerItem {
        VIDEO(R.drawable.hermes_step_mosaic_selector, "video"), ONE(R.drawable.hermes_step_1_selector, "1"), TWO(
                R.drawable.hermes_step_2_selector, "2"), THREE(R.drawable.hermes_step_3_selector, "3"), FOUR(
                R.drawable.hermes_step_4_selector, "4"), FIVE(R.drawable.hermes_step_5_selector, "5"), SIX(
                R.drawable.hermes_step_6_selector, "6"), FAVORITES(R.drawable.hermes_favorites_selector, "favorites"), MORE(
                R.drawable.hermes_layer_more, "more"), SHARE(R.drawable.hermes_layer_share, "share"), VALIDATE(
                R.drawable.hermes_step_validate_selector, "validate");

        public int drawableId;
        public String tag;

        private LayerContainerItem(int drawableId, String tag) {
            this.drawableId = drawableId;
            this.tag = tag;
        }

        /**
         * Builds VIDEO, then the numberPositions entries that follow VIDEO in declaration order,
         * then VALIDATE. Indices 1 to 6 of values() are ONE to SIX, so with 3 the result is VIDEO,
         * ONE, TWO, THREE, VALIDATE, a length of 5.
         */
        public static LayerContainerItem[] getPositionLayersItems(int numberPositions) {
            LayerContainerItem[] items = new LayerContainerItem[numberPositions + 2];
            items[0] = VIDEO;
            LayerContainerItem[] positions = LayerContainerItem.values();
            for (int i = 1; i <= numberPositions; i++) {
                items[i] = positions[i];
            }
            items[numberPositions + 1] = VALIDATE;
            return items;
        }
    }

    /* ********************************************************************
    * LIFE CYCLE
    * ********************************************************************/

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach schedules the intro animation 300 ms later, and detaching before then
        // removes this runnable.
        mHandler.postDelayed(mRunnable, DELAY_START);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHandler.removeCallbacks(mRunnable);
    }

    /* ********************************************************************
    * ANIMATION
    * ********************************************************************/

    private Handler mHandler = new Handler();

    private Runnable mRunnable = new Runnable() {
        public void run() {

            for (int i = 0; i < getChildCount(); i++) {
                final int index = i;
                int delayFactor = 1;

                switch (mAnimationType) {
                case ANIMATION_ONE_BY_ONE:
                    // In one-by-one mode, child i starts after 120 * i ms, so child 0 starts at
                    // once. In global mode, all children start together after 120 ms.
                    delayFactor = index;
                    break;
                case ANIMATION_GLOBAL:
                default:
                    break;

                }

                postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Every child ends at -translationY over 600 ms, whatever its starting
                        // offset was.
                        ViewPropertyAnimator property = getChildAt(index).animate().translationY(-translationY).setDuration(DELAY_ANIMATION);

                        if (LamApiUtils.hasJellyBean()) {
                            LamKitUtilityJB16.withLayer(property);
                        }

                    }
                }, DELAY_BETWEEN_ANIMATION * delayFactor);
            };
        }
    };

    /* ********************************************************************
    * HELPER
    * ********************************************************************/

    public boolean hasFavorites() {
        // True only when FAVORITES was among the items given to the constructor.
        return viewMaps.get(LayerContainerItem.FAVORITES) != null;
    }

    public boolean hasShare() {
        return viewMaps.get(LayerContainerItem.SHARE) != null;
    }

    public View getViewForLayerItem(LayerContainerItem layerItem) {
        return viewMaps.get(layerItem);
    }

}
