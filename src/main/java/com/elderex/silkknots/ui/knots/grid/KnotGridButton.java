package com.elderex.silkknots.ui.knots.grid;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elderex.silkknots.R;
import com.elderex.silkknots.ui.knots.KnotView;

/**
 * Frame holding a KnotView and an overlay FrameLayout, both inflated from one layout; all three
 * constructors share the same setup.
 */
public class KnotGridButton extends FrameLayout {

	private KnotView imageView;
	private FrameLayout foreground;

	public KnotGridButton(Context context) {
		super(context);
		init(context, null);
	}

	public KnotGridButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public KnotGridButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * Set the given Drawable as content displayed in this view.
	 * 
	 * @param drawable A Drawable object used to display as content
	 */
	public void setImageDrawable(Drawable drawable) {
		// The view can be null if the inflated layout lacks the expected id, so setters quietly do
		// nothing in that case.
		if (imageView != null) {
			imageView.setImageDrawable(drawable);
		}
	}

	/**
	 * Set the given Drawable as content displayed in this view.
	 * 
	 * @param ressourceId An identifier for the drawable resource
	 */
	public void setImageRessource(int ressourceId) {
		if (imageView != null) {
			imageView.setImageResource(ressourceId);
		}
	}

	/**
	 * Get the KnotView of this view.
	 * 
	 * @return the current Knot View
	 */
	public KnotView getKnotView() {
		return imageView;
	}

	/**
	 * Set the size of the view.
	 * 
	 * @param width The view width
	 * @param height The view height
	 */
	public void setForegroundParams(final int width, final int height) {
		// Assumes init found the foreground frame; this throws if called before inflation or when
		// the id is missing.
		final ViewGroup.LayoutParams params = foreground.getLayoutParams();
		params.width = width;
		params.height = height;
		foreground.setLayoutParams(params);
	}

	/**
	 * Main initiation of the Knot grid view.
	 * 
	 * @param context The current Context
	 * @param attrs Attributes for specific customisation of the view
	 */
	private void init(final Context context, final AttributeSet attrs) {
		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching to this view makes the inflated children direct content of the button, so the
		// lookups below search this view's own tree.
		inflater.inflate(R.layout.hermes_knots_grid_wrapper, this, true);

		imageView = (KnotView) findViewById(R.id.hermes_knots_grid_view);

		foreground = (FrameLayout) findViewById(R.id.hermes_knots_grid_foreground);

		TypedArray attributes = null;
		try {
			// With null attrs, as in the code-only constructor, no attribute values are read and
			// both drawables below come back null.
			attributes = context.obtainStyledAttributes(attrs, R.styleable.HermesAttributes, 0, 0);

			// foreground drawable attribute
			Drawable backgroundImage = attributes.getDrawable(R.styleable.HermesAttributes_background);
			// A missing attribute leaves the layout's own foreground in place instead of clearing
			// it.
			if (backgroundImage != null) {
				foreground.setForeground(backgroundImage);
			}

			// image drawable attribute
			Drawable image = attributes.getDrawable(R.styleable.HermesAttributes_image);
			if (image != null) {
				imageView.setImageDrawable(image);
			}
		}
		finally {
			// Recycled in finally so the styled attributes are released even if reading a drawable
			// throws.
			if (attributes != null) {
				attributes.recycle();
			}
		}

	}
}
