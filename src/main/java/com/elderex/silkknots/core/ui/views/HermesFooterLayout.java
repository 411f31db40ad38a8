/*
 * A footer bar that inflates a filter control and a text line into itself. The filter is clickable
 * only when a non-empty list of filter elements was passed; otherwise it is hidden. A tap on the
 * filter logs an analytics screen chosen by the host activity's type, then opens the filters
 * screen with the same elements. hide, show and setFilterSelected act on the filter and the text
 * together.
 */
package com.elderex.silkknots.core.ui.views;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elderex.silkknots.R;
import com.elderex.silkknots.core.tracking.GoogleAnalyticsHelper;
import com.elderex.silkknots.core.ui.HermesActivity;
import com.elderex.silkknots.core.ui.filters.HermesFiltersActivity;
import com.elderex.silkknots.core.utilities.HermesFontHelper;
import com.elderex.silkknots.core.utilities.ListHelper;
import com.elderex.silkknots.ui.collections.details.CollectionsDetailsActivity;
import com.elderex.silkknots.ui.collections.grid.CollectionsGridActivity;
import com.elderex.silkknots.ui.knots.details.KnotsDetailsActivity;
import com.elderex.silkknots.ui.knots.grid.KnotsGridActivity;

import java.util.ArrayList;

@SuppressLint("ViewConstructor")
public class HermesFooterLayout extends LinearLayout implements OnClickListener {

    private HermesActivity mActivity;
    private View filterView;
    /**
     * Filter groups passed on to HermesFiltersActivity; stays null when the one-argument
     * constructor is used.
     */
    private ArrayList<ArrayList<String>> mElements;
    private TextView contentTextView;

    public HermesFooterLayout(HermesActivity activity) {
        super(activity, null);
        init(activity);
    }

    public HermesFooterLayout(HermesActivity activity, ArrayList<ArrayList<String>> elements) {
        super(activity, null);
        // Must be assigned before init, which reads it to decide whether the filter is shown.
        mElements = elements;
        init(activity);
    }

    private void init(HermesActivity activity) {
        mActivity = activity;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(params);

        // Inflate the footer layout
        LayoutInflater.from(mActivity).inflate(R.layout.hermes_common_footer_layout, this, true);

        setGravity(Gravity.CENTER_VERTICAL);

        filterView = findViewById(R.id.hermes_common_footer_filter);

        // ListHelper.isEmpty decides the filter's state. When it reports empty, the filter is set
        // to GONE, so it takes no space in the row.
        if (!ListHelper.isEmpty(mElements)) {
            filterView.setOnClickListener(this);
        } else {
            filterView.setVisibility(View.GONE);
        }

        contentTextView = (TextView)findViewById(R.id.hermes_common_footer_content);
        contentTextView.setTypeface(HermesFontHelper.getFuturaHermesTexts(mActivity));
    }

    public void setContent(String content) {
        if (contentTextView != null) {
            contentTextView.setText(content);
        }
    }
    
    public TextView getContentTextView(){
        return contentTextView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.hermes_common_footer_filter:

            // The logged path depends on the host: collection screens log
            // "/collection/filter/show" and knot screens log "/knots/filter/show". Any other
            // activity logs nothing but still opens the filters.
            if (mActivity instanceof CollectionsDetailsActivity || mActivity instanceof CollectionsGridActivity) {
                GoogleAnalyticsHelper.trackAppView("/collection/filter/show");
            } else if (mActivity instanceof KnotsDetailsActivity || mActivity instanceof KnotsGridActivity) {
                GoogleAnalyticsHelper.trackAppView("/knots/filter/show");
            }

            HermesFiltersActivity.show(mActivity, mElements);

            break;
        default:
            break;
        }
    }

    private void changeVisibility(int visibility) {
        if (filterView != null) {
            filterView.setVisibility(visibility);
        }

        if (contentTextView != null) {
            contentTextView.setVisibility(visibility);
        }
    }

    /**
     * Only the filter and the text views change; the footer itself keeps its own visibility and
     * size. show makes the filter visible even when init hid it.
     */
    public void hide() {
        changeVisibility(View.GONE);
    }

    public void show() {
        changeVisibility(View.VISIBLE);
    }

    /**
     * The selected state is applied to both views together, so they always share the same state
     * after this call.
     */
    public void setFilterSelected(boolean active) {
        if (filterView != null) {
            filterView.setSelected(active);
        }
        if (contentTextView != null) {
            contentTextView.setSelected(active);
        }
    }
}
