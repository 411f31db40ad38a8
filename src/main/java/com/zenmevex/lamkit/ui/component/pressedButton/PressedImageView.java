/*
 * ImageView counterpart of PressedButton: touches go through PressedButtonHelper to dim the image
 * while it is pressed, then to ImageView's own handling.
 */
package com.zenmevex.lamkit.ui.component.pressedButton;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class PressedImageView extends ImageView {
    /**
     * Protected so subclasses can set the resting alpha that both the normal and the pressed state
     * are based on.
     */
    protected float currentAlpha = PressedButtonHelper.ALPHA_NORMAL;

    public PressedImageView(Context context) {
        super(context, null);
        init(context, null);
    }

    public PressedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PressedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        PressedButtonHelper.onTouchEvent(event, this, currentAlpha);
        return super.onTouchEvent(event);
    }

    protected void init(Context context, AttributeSet attrs) {
        // Without this, ImageView's onTouchEvent returns false for ACTION_DOWN, so the later UP or
        // CANCEL would not reach this view and it would stay dimmed.
        setClickable(true);
    }
}
