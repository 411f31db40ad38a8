package com.elderex.silkknots.core.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.elderex.silkknots.R;

/**
 * A progress bar (child 0, from hermes_common_crossfading_layout) and the image given in XML
 * (child 1): {@link #resetView()} shows the progress over the image, {@link #crossfade()} fades
 * the image in and the progress out.
 * <p>
 * The image is hidden with alpha 0, not with its visibility, so it is still drawn: the gallery
 * image starts the cross fade from its own onDraw.
 */
public class HermesProgressFadingLayout extends HermesCrossFadingLayout {

    public HermesProgressFadingLayout(Context context) {
        super(context);
        inflateProgress();
    }

    public HermesProgressFadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateProgress();
    }

    private void inflateProgress() {
        // Inflated before the XML children are added, so the progress is child 0.
        LayoutInflater.from(getContext()).inflate(R.layout.hermes_common_crossfading_layout, this, true);
    }

    public void resetView() {
        View progress = getChildAt(0);
        View image = getChildAt(1);
        // Cancelling ends the fades at once, so a progress fading out is shown again below.
        progress.animate().cancel();
        image.animate().cancel();
        progress.setAlpha(1f);
        progress.setVisibility(View.VISIBLE);
        image.setAlpha(0f);
        image.setVisibility(View.VISIBLE);
    }

    public void crossfade() {
        crossFade();
    }
}
