/*
 * Shows an image card. It sizes the card front to the screen width minus a margin on each side,
 * with a height from a fixed aspect ratio that differs on tablets. It then loads the card's
 * picture through PicassoHelper and records a screen view.
 */
package com.elderex.silkknots.ui.lucky.details;

import android.view.View;
import android.view.ViewGroup;

import com.zenmevex.lamkit.utility.LamDeviceHelper;
import com.elderex.silkknots.R;
import com.elderex.silkknots.core.data.model.LuckyBO;
import com.elderex.silkknots.core.tracking.GoogleAnalyticsHelper;
import com.elderex.silkknots.core.utilities.PicassoHelper;
import com.elderex.silkknots.ui.lucky.details.views.LuckyDetailsImageView;

public class LuckyImageActivity extends LuckyAbstractActivity {

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.hermes_lucky_image_activity;
    }

    @Override
    protected int getTopContainerHeight() {
        // Height is width divided by the ratio, truncated: a width of 1000 gives 1559 on a phone
        // and 1363 on a tablet.
        float RATIO_IMAGEVIEW = LamDeviceHelper.isTablet(this) ? 0.73333333333f : 0.6414254f;
        return (int) (getTopContainerWidth() / RATIO_IMAGEVIEW);
    }

    @Override
    protected int getTopContainerWidth() {
        // A margin is taken off both sides, e.g. a 1080 px screen with a 48 px margin gives 1080 -
        // 96 = 984.
        return getScreenDimension().x - (getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin) * 2);
    }

    @Override
    protected ViewGroup getFromContainer() {
        return (ViewGroup) findViewById(R.id.hermes_lucky_image_lucky);
    }

    @Override
    protected View getContentContainer() {
        return findViewById(R.id.hermes_lucky_image_container);
    }

    @Override
    protected View getDestContainer() {
        // The flip destination is the image container itself, so the flip reveals the picture.
        return getContentContainer();
    }

    @Override
    protected ViewGroup getTopContainer() {
        return (ViewGroup) findViewById(R.id.hermes_lucky_image_root);
    }

    @Override
    protected void onActivityCreated(LuckyBO lucky) {
        LuckyDetailsImageView ImageContentView = (LuckyDetailsImageView) findViewById(R.id.hermes_lucky_image_imageview);
        PicassoHelper.displayLuckyImage(this, lucky, ImageContentView);

        GoogleAnalyticsHelper.trackAppView("/lucky_card/front/image/" + lucky.name);
    }
}
