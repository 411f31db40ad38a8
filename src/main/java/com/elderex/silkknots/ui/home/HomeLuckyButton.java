/*
 * Lucky tile for the home screen: a FrameLayout that inflates its own layout and reads two
 * drawables from the HermesAttributes XML attributes. The background attribute becomes the frame's
 * foreground overlay, and the image attribute becomes the icon. Each constructor runs the same
 * init.
 */
package com.elderex.silkknots.ui.home;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elderex.silkknots.R;

public class HomeLuckyButton extends FrameLayout {

    private ImageView imageView;

    public HomeLuckyButton(Context context) {
        super(context);
        init(context, null);
    }

    public HomeLuckyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public HomeLuckyButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    //////////
    // INIT //
    //////////

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.hermes_home_lucky_button, this, true);

        // Uses the same image id as HomeButton's layout; the lookup searches only this view's own
        // inflated children.
        imageView = (ImageView) findViewById(R.id.hermes_home_button_image);

        TypedArray a = null;
        try {
            a = context.obtainStyledAttributes(attrs, R.styleable.HermesAttributes, 0, 0);

            // foreground attribute
            Drawable drawable = a.getDrawable(R.styleable.HermesAttributes_background);
            if (drawable != null) {
                // The attribute named background is applied with setForeground, so it draws over
                // the children rather than behind them.
                setForeground(drawable);
            }
            // icon image attribute
            drawable = a.getDrawable(R.styleable.HermesAttributes_image);
            if (drawable != null) {
                imageView.setImageDrawable(drawable);
            }
        } finally {
            if (a != null) {
                // Released in finally even if a drawable lookup throws.
                a.recycle();
            }
        }
    }

}
