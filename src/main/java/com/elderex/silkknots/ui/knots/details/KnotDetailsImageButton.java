/*
 * Inflates the image wrapper layout into this frame, then applies XML attributes: an optional
 * foreground drawable over the image, padding around the image from two dimension references, and
 * an optional starting image. The image setters forward to the inner KnotDetailsImageView and do
 * nothing if it wasn't found.
 */
package com.elderex.silkknots.ui.knots.details;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.elderex.silkknots.R;

/**
 * Un bouton avec une image.
 * Permet un padding à l'intérieur entre l'image et un bord du bouton
 * passé en XML.
 */
public class KnotDetailsImageButton extends FrameLayout {
    private KnotDetailsImageView imageView;
    private FrameLayout foregroundLayout;
    /**
     * Pixel padding applied to both sides of the image view; it stays 0 when the attribute is
     * absent.
     */
    private int childMarginHorizontal = 0;
    private int childMarginVertical = 0;

    // Constructor
    public KnotDetailsImageButton(Context context) {
        super(context);
        init(context, null);
    }

    public KnotDetailsImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public KnotDetailsImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Goes through KnotDetailsImageView.setImageDrawable, so the first call after layout also
     * fixes the shared image size.
     */
    public void setImageDrawable(Drawable drawable) {
        if (imageView != null) {
            imageView.setImageDrawable(drawable);
        }
    }

    public void setImageRessource(int drawableId) {
        if (imageView != null) {
            imageView.setImageResource(drawableId);
        }
    }

    public KnotDetailsImageView getImageView() {
        return imageView;
    }

    private void init(Context context, AttributeSet attrs) {
        // Inflate layout
        final LayoutInflater inflater = (LayoutInflater)context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.hermes_knots_details_image_wrapper, this, true);

        // find views
        imageView = findViewById(R.id.hermes_knots_details_view);
        foregroundLayout = findViewById(R.id.hermes_knots_details_foreground);

        ////////////////////////////////////////////////////////
        // init custom XML attributes
        TypedArray typedArray = null;
        try {
            typedArray = context.obtainStyledAttributes(attrs, R.styleable.HermesAttributes, 0, 0);
            Drawable backgroundImage = typedArray.getDrawable(R.styleable.HermesAttributes_background);
            if (backgroundImage != null) {
                foregroundLayout.setForeground(backgroundImage);
            }

            //set size and margins for this view using attributes read from XML
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) foregroundLayout.getLayoutParams();
            // getResourceId gives 0 when the attribute is missing or isn't a resource reference.
            // So only a @dimen reference is read, and an inline size leaves the margin at 0.
            int childMarginHorizontalId = typedArray.getResourceId(R.styleable.HermesAttributes_child_margin_horizontal, 0);
            if (childMarginHorizontalId != 0){
                this.childMarginHorizontal = this.getResources().getDimensionPixelSize(childMarginHorizontalId);
            }
            int childMarginVerticalId = typedArray.getResourceId(R.styleable.HermesAttributes_child_margin_vertical, 0);
            if (childMarginVerticalId != 0){
                this.childMarginVertical = this.getResources().getDimensionPixelSize(childMarginVerticalId);
            }
            // This sets padding, not margins, so the gap lies inside the image view around its
            // drawable; e.g. 12 and 4 give 12px left and right and 4px top and bottom.
            this.imageView.setPadding(childMarginHorizontal, childMarginVertical, childMarginHorizontal, childMarginVertical);

            foregroundLayout.setLayoutParams(params);

            // The view hasn't been laid out yet, so getWidth is 0 and KnotDetailsImageView's
            // setImageDrawable skips its sizing; its onMeasure sizes it instead.
            Drawable image = typedArray.getDrawable(R.styleable.HermesAttributes_image);
            if (image != null){
                this.imageView.setImageDrawable(image);
            }

        }
        finally {
            if(typedArray != null) {
                typedArray.recycle();
            }
        }
    }
}
