/*
 * Dims a Button while it is pressed: each touch event goes first to PressedButtonHelper, which
 * lowers or restores the view's alpha, then to the normal Button handling, so clicks still work.
 */
package com.zenmevex.lamkit.ui.component.pressedButton;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

public class PressedButton extends Button {
    /**
     * Resting alpha passed to the helper on every event; the pressed alpha is derived from it.
     */
    private float currentAlpha = PressedButtonHelper.ALPHA_NORMAL;

    public PressedButton(Context context) {
        super(context, null);
        init(context, null);
    }

    public PressedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PressedButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        PressedButtonHelper.onTouchEvent(event, this, currentAlpha);
        return super.onTouchEvent(event);
    }

    private void init(Context context, AttributeSet attrs) {
    }
}
