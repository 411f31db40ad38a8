package com.elderex.silkknots.ui.lucky.details.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zenmevex.lamkit.ui.activity.LamKitFragmentActivity;
import com.zenmevex.lamkit.utility.LamDeviceHelper;
import com.elderex.silkknots.R;

/**
 * Face of an image lucky card, sized like the card back LuckyImageActivity builds: the screen
 * width less a horizontal margin on each side, and a height of width / {@link #RATIO_PHONE} (or
 * {@link #RATIO_TABLET} on tablets). The face thus covers the back exactly during the flip, and
 * its size does not change when the picture arrives; the picture is fitted inside by the scale
 * type.
 * <p>
 * A side imposed by the parent (EXACTLY) is kept; a side the parent only bounds (AT_MOST) never
 * exceeds the bound.
 */
public class LuckyDetailsImageView extends ImageView {

    /**
     * Width / height of the card on phones and on tablets, as in LuckyImageActivity.
     */
    private static final float RATIO_PHONE = 0.6414254f;
    private static final float RATIO_TABLET = 0.73333333333f;

    public LuckyDetailsImageView(Context context) {
        super(context);
    }

    public LuckyDetailsImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LuckyDetailsImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @return the card width: the screen width (as the activity reads it) less two horizontal
     *         margins.
     */
    private int getCardWidth() {
        int screenWidth;
        if (getContext() instanceof LamKitFragmentActivity) {
            screenWidth = ((LamKitFragmentActivity) getContext()).getScreenDimension().x;
        } else {
            screenWidth = getResources().getDisplayMetrics().widthPixels;
        }
        int margin = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        return Math.max(screenWidth - 2 * margin, 0);
    }

    /**
     * @return the card height for a width, e.g. 1000 px gives 1559 px on a phone.
     */
    private int getCardHeight(int width) {
        float ratio = LamDeviceHelper.isTablet(getContext()) ? RATIO_TABLET : RATIO_PHONE;
        return (int) (width / ratio);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(getCardWidth(), widthSize);
        } else {
            width = getCardWidth();
        }

        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(getCardHeight(width), heightSize);
        } else {
            height = getCardHeight(width);
        }

        setMeasuredDimension(Math.max(width, getSuggestedMinimumWidth()), Math.max(height, getSuggestedMinimumHeight()));
    }
}
