package com.elderex.silkknots.ui.albums.grid.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.elderex.silkknots.ui.albums.grid.AlbumGridFragment;

/**
 * Grid cell image of the album and lucky grids. The error placeholder
 * ({@link AlbumGridFragment.ErrorDrawable}) is shown centred at its own size, any other image is
 * cropped to fill the cell.
 */
public class AlbumGridImageView extends ImageView {

    public AlbumGridImageView(Context context) {
        super(context);
    }

    public AlbumGridImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlbumGridImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // The scale type is set first so the new drawable is laid out with it at once. Bitmaps set
        // with setImageBitmap come through here as well.
        setScaleType(drawable instanceof AlbumGridFragment.ErrorDrawable ? ScaleType.CENTER_INSIDE : ScaleType.CENTER_CROP);
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageResource(int resId) {
        // A resource is never the error placeholder, which only exists as a scaled bitmap.
        setScaleType(ScaleType.CENTER_CROP);
        super.setImageResource(resId);
    }

    @Override
    public void setImageURI(Uri uri) {
        setScaleType(ScaleType.CENTER_CROP);
        super.setImageURI(uri);
    }
}
