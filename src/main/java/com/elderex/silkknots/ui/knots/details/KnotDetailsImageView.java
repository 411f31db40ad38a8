/*
 * Sizes an image view to the available width at the drawable's aspect ratio, capped to the
 * available height. The size is kept in static fields shared by all instances, so it is worked out
 * once and reused by later measures. Each time a size is applied, the listener is notified and the
 * background turns white.
 */
package com.elderex.silkknots.ui.knots.details;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class KnotDetailsImageView extends ImageView {
    /**
     * Static and public, so the first instance to size itself fixes the size for every instance; 0
     * means not computed yet.
     */
    public static int width = 0;
    public static int height = 0;
    public OnKnotsDetailsListener listener;

    public KnotDetailsImageView(Context c) {
        super(c, null);
    }

    public KnotDetailsImageView(Context c, AttributeSet attrs) {
        super(c, attrs);
    }

    public KnotDetailsImageView(Context c, AttributeSet attrs, int defaultStyle) {
        super(c, attrs, defaultStyle);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // calculate image size for whole screen, only once
        if (drawable != null) {
            int tmpWidth = this.getWidth();
            // Runs only while no size is stored and the view has already been laid out; e.g. 1080
            // wide with a 400x300 drawable gives 1080*300/400 = 810 high.
            if (width == 0 && tmpWidth > 0) {
                width = tmpWidth;
                height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
                this.getLayoutParams().width = width;
                this.getLayoutParams().height = height;
                onSizeSet();
                this.setBackgroundColor(Color.WHITE);
            }
        }
    }

    public void setKnotsListener(OnKnotsDetailsListener listener) {
        this.listener = listener;
    }

    public void onSizeSet() {
        if (listener != null) {
            listener.onSizeSet();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            if (width > 0 && height > 0) { // image has already been resized once
                this.setMeasuredDimension(width, height);
                onSizeSet();
                this.setBackgroundColor(Color.WHITE);
            } else { // 1st display of this image, need to get measures for whole screen.

                int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
                int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

                this.setMeasuredDimension(measuredWidth, measuredHeight);
                Drawable drawable = getDrawable();
                if (drawable == null) {
                    // Width is stored while height stays 0, so this branch runs again on the next
                    // measure. From then on, setImageDrawable no longer sizes, because width is
                    // non-zero.
                    width = measuredWidth;
                    this.setMeasuredDimension(measuredWidth, measuredHeight);
                } else {
                    // resize image to fit screen height

                    width = measuredWidth;
                    height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();

                    // E.g. 1080x1500 available and a 400x600 drawable: height 1620 exceeds 1500,
                    // so height becomes 1500 and width 1500*400/600 = 1000.
                    if (height > measuredHeight) {
                        height = measuredHeight;
                        width = height * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
                    }
                    this.setMeasuredDimension(width, height);
                    onSizeSet();
                }
            }
        } catch (Exception e) {
            // An exception, such as division by zero for a drawable with no intrinsic width, falls
            // back to ImageView's own measuring.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Notified when the image size has been set
     */
    public interface OnKnotsDetailsListener {
        void onSizeSet();
    }
}
