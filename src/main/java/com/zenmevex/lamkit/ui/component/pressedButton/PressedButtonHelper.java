/*
 * Sets a view's alpha from the masked touch action, so the view looks pressed while a finger is
 * down and returns to its resting alpha when the gesture ends or is cancelled.
 */
package com.zenmevex.lamkit.ui.component.pressedButton;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

public class PressedButtonHelper {
    public static final float ALPHA_NORMAL = 1.0f;
    public static final float ALPHA_LOW = 0.3f;

    @SuppressLint("NewApi")
    public static void onTouchEvent(MotionEvent event, View view, float currentAlpha) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // With the default resting alpha of 1.0 this gives 1.0 - 0.3 = 0.7.
            view.setAlpha(currentAlpha - ALPHA_LOW);
            break;
        case MotionEvent.ACTION_CANCEL:
            view.setAlpha(currentAlpha);
        case MotionEvent.ACTION_UP:
            view.setAlpha(currentAlpha);
            break;
        default:
            break;
        }
    }
}
