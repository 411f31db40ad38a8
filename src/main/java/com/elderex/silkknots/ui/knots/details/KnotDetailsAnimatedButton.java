/*
 * Everything is set up once in init, which each constructor calls. init inflates the wrapper
 * layout into this frame, looks up its animated child and foreground frame, and reads the styled
 * attributes. Callers then reach the animated child through getAnimatedView and can resize the
 * foreground frame with setForeGroundSize.
 */
package com.elderex.silkknots.ui.knots.details;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elderex.silkknots.R;
import com.elderex.silkknots.ui.knots.details.saw.KnotsSawView;

/**
 * Frame that inflates a wrapper layout holding a KnotsSawView and puts the optional drawable from
 * the styleable's background attribute as a foreground over it.
 */
public class KnotDetailsAnimatedButton extends FrameLayout {
    private KnotsSawView animatedView;
    private Drawable backgroundImage;
    private FrameLayout foregroundLayout;

    // Constructor
    public KnotDetailsAnimatedButton(Context context) {
        super(context);
        init(context, null);
    }

    public KnotDetailsAnimatedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public KnotDetailsAnimatedButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Edits the foreground frame's current layout params and sets them back, so a new layout is
     * requested. Values are pixels or the LayoutParams size constants; nothing happens if the
     * frame wasn't found.
     */
    public void setForeGroundSize(int width, int height) {
        if (foregroundLayout != null) {
            ViewGroup.LayoutParams params = foregroundLayout.getLayoutParams();
            params.width = width;
            params.height = height;
            foregroundLayout.setLayoutParams(params);
        }
    }

    private void init(Context context, AttributeSet attrs) {
        // Inflate layout
        final LayoutInflater inflater = (LayoutInflater)context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this frame makes the inflated views its children, so the findViewById calls
        // below find them.
        inflater.inflate(R.layout.hermes_knots_details_video_wrapper, this, true);


        // find views
        animatedView = findViewById(R.id.hermes_knots_details_view);
        foregroundLayout = findViewById(R.id.hermes_knots_details_foreground);

        ////////////////////////////////////////////////////////
        // init custom XML attributes
        TypedArray typedArray = null;
        try {
            typedArray = context.obtainStyledAttributes(attrs, R.styleable.HermesAttributes, 0, 0);
            // The background attribute is the foreground drawable; it is only applied when set
            // in XML.
            backgroundImage = typedArray.getDrawable(R.styleable.HermesAttributes_background);
            if (backgroundImage != null) {
                foregroundLayout.setForeground(backgroundImage);
            }
        }
        finally {
            // Recycling in finally returns the TypedArray even if reading or applying the drawable
            // throws; it can't be used afterwards.
            if(typedArray != null) {
                typedArray.recycle();
            }
        }
    }

    public KnotsSawView getAnimatedView() {
        return animatedView;
    }
}
