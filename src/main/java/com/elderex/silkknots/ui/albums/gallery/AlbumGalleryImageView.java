/*
 * A Volley network image view that makes its parent cross fade once an image arrives, and that
 * shows an error drawable when the image cannot be loaded. setImageUrl and prepareImageLoading
 * reset a HermesProgressFadingLayout parent before a load. setImageBitmap or setImageResource then
 * clears firstPass and invalidates. The next onDraw asks the parent to crossfade and sets the flag
 * back, so each delivered image triggers one crossfade. linkToActivity must run before
 * setImageResource, which dereferences the activity. onMeasure fills in a missing dimension from
 * the drawable's aspect ratio.
 */
package com.elderex.silkknots.ui.albums.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.zenmevex.lamkit.utility.LamNetworkHelper;
import com.elderex.silkknots.R;
import com.elderex.silkknots.core.ui.HermesActivity;
import com.elderex.silkknots.core.ui.views.HermesProgressFadingLayout;

public class AlbumGalleryImageView extends NetworkImageView {
    /**
     * True while no image has been set; false means an image is waiting for onDraw to start the
     * parent's crossfade. Attaching to a window resets it to true.
     */
    private boolean  firstPass = true;
    private HermesActivity mActivity;

    public AlbumGalleryImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A zero id leaves the view with no default image resource.
        setDefaultImageResId(0);
    }

    public void linkToActivity(HermesActivity activity) {
        mActivity = activity;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        firstPass = true;
    }

    @Override
    public void setImageResource(int resId) {
        // Shows the retry/quit alert only when the device is offline and no dialog is already
        // displayed, so repeated calls do not stack alerts.
        if (!LamNetworkHelper.isNetworkAvailable(mActivity) && !mActivity.isDialogFragmentDisplayed()) {
            mActivity.showAlertFragment(mActivity.getString(R.string.hermes_album_error), mActivity.getString(R.string.hermes_album_retry), mActivity.getString(R.string.hermes_album_quit));
        }
        // Inside the gallery activity, resId is ignored and the activity's errorDrawable is shown
        // without being scaled up; elsewhere the resource is fit to the view.
        if (mActivity instanceof AlbumGalleryActivity) {
            setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            setImageDrawable(((AlbumGalleryActivity) mActivity).errorDrawable);
            // Revealed by the parent's cross fade from onDraw, as a loaded bitmap is.
            firstPass = false;
            invalidate();
        } else {
            setScaleType(ImageView.ScaleType.FIT_CENTER);
            super.setImageResource(resId);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Only the first bitmap since attach or since the last crossfade requests layout, because
        // onMeasure depends on the drawable's intrinsic size.
        if (firstPass) {
            firstPass = false;
            requestLayout();
            invalidate();
        }
    }

    public void prepareImageLoading() {
        if (getParent() instanceof HermesProgressFadingLayout) {
            ((HermesProgressFadingLayout) getParent()).resetView();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Runs after the image is drawn, so the parent only fades in content that is already
        // painted; resetting the flag keeps later redraws from fading again.
        if (!firstPass) {
            if (getParent() instanceof HermesProgressFadingLayout) {
                ((HermesProgressFadingLayout) getParent()).crossfade();
            }
            firstPass = true;
        }
    }

    @Override
    public void setImageUrl(String url, ImageLoader imageLoader) {
        if (getParent() instanceof HermesProgressFadingLayout) {
            ((HermesProgressFadingLayout) getParent()).resetView();
        }
        // The parent is reset before super starts the load, so an image set by the load finds the
        // parent in its reset state.
        super.setImageUrl(url, imageLoader);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the spec sizes are read, not their modes; a size of 0 is treated as unknown and
        // derived from the other side.
        try {
            // Get drawable
            Drawable drawable = getDrawable();

            int measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
            int measuredHeight = View.MeasureSpec.getSize(heightMeasureSpec);

            // adjust size
            if (drawable == null) {
                // adjust to the measure's specs
                this.setMeasuredDimension(measuredWidth, measuredHeight);
            } else {
                // if there is at least one unspecified measure
                if (measuredHeight == 0 && measuredWidth == 0) {
                    this.setMeasuredDimension(measuredWidth, measuredHeight);
                } else if (measuredHeight == 0) {
                    // Keeps the drawable's proportions, e.g. width 600 with a 400x300 drawable
                    // gives 600*300/400 = 450. A zero intrinsic width throws ArithmeticException,
                    // which the catch turns into the default measuring.
                    measuredHeight = measuredWidth
                            * drawable.getIntrinsicHeight()
                            / drawable.getIntrinsicWidth();
                    this.setMeasuredDimension(measuredWidth, measuredHeight);
                } else if (measuredWidth == 0) {
                    measuredWidth = drawable.getIntrinsicWidth() * measuredHeight
                            / drawable.getIntrinsicHeight();
                    this.setMeasuredDimension(measuredWidth, measuredHeight);
                } else {
                    // if both measures have specified values
                    this.setMeasuredDimension(measuredWidth, measuredHeight);
                }
            }
        } catch (Exception e) { // fall back to the parent's measuring
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
