/*
 * A compound view that inflates a wrapper layout holding an image inside a container frame and
 * keeps both. During construction two drawable attributes from HermesAttributes are read: the
 * background attribute becomes the container's foreground, drawn over the image, and the image
 * attribute becomes the initial picture. Callers then change the picture through the setters or
 * reach the inner ImageView directly.
 */
package com.elderex.silkknots.ui.lucky.details.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elderex.silkknots.R;

public class LuckyGridImageView extends FrameLayout {

	/**
	 * Holds the background attribute's drawable as its foreground, so that drawable sits above the
	 * picture rather than behind it.
	 */
	private FrameLayout frameContainer;
	private ImageView imageView;

	public LuckyGridImageView(Context context) {
		super(context);
		init(context, null);
	}

	public LuckyGridImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public LuckyGridImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * imageView is set in init, which every constructor calls, so it is null only if the inflated
	 * layout lacks the expected id; the call then does nothing.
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

	public ImageView getImageView() {
		return imageView;
	}

	private void init(Context context, AttributeSet attrs) {
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.hermes_lucky_image_wrapper, this, true);
		imageView = (ImageView) findViewById(R.id.hermes_lucky_image_front);
		frameContainer = (FrameLayout) findViewById(R.id.hermes_lucky_image_front_container);

		TypedArray typedArray = null;

		try {
			typedArray = context.obtainStyledAttributes(attrs, R.styleable.HermesAttributes, 0, 0);

			// Checks the image foreground
			Drawable backgroundImage = typedArray.getDrawable(R.styleable.HermesAttributes_background);
			if (backgroundImage != null) {
				frameContainer.setForeground(backgroundImage);
			}

			// The image attribute sets the initial image; without it the image stays empty until a
			// setter is called.
			Drawable image = typedArray.getDrawable(R.styleable.HermesAttributes_image);
			if (image != null) {
				imageView.setImageDrawable(image);
			}
		}
		finally {
			if (typedArray != null) {
				// Recycling in finally returns the TypedArray even when reading a drawable throws.
				typedArray.recycle();
			}
		}
	}

	public void setButtonClickListener(View.OnClickListener forwardingListener) {
	}


}
