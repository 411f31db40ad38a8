/*
 * A VideoView whose size can be forced. resizeVideo stores a width and height, fixes the surface
 * buffer to them and requests a new layout; after that, onMeasure reports those values instead of
 * measuring normally.
 */
package com.elderex.silkknots.core.ui.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.widget.VideoView;

public class HermesVideoPlayer extends VideoView {

    /**
     * -1 in both fields means no override.
     */
    protected int _overrideWidth = -1;
    protected int _overrideHeight = -1;

    public HermesVideoPlayer(Context context) {
        super(context);
    }

    public HermesVideoPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HermesVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void resizeVideo(int _overrideWidth, int _overrideHeight) {
        this._overrideHeight = _overrideHeight;
        this._overrideWidth = _overrideWidth;
        SurfaceHolder holder = getHolder();
        holder.setFixedSize(_overrideWidth, _overrideHeight);

        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Normal measuring is used only while both values are negative. Once either is zero or
        // more, both stored values are reported as they are.
        if (_overrideWidth < 0 && _overrideHeight < 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(_overrideWidth, _overrideHeight);
        }
    }
}
