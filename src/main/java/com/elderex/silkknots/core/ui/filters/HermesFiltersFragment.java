/*
 * Builds the filter screen: an All entry, a Favorites entry, and one row for each key in each
 * group of the EXTRA_ELEMENTS argument, with a divider after each group. Highlight state comes
 * from the host activity's filterResult when the view is created, and updateTextColors recomputes
 * it on each click. onClick updates the highlights, sends an analytics event through
 * trackFilterEvent, and then notifies the HermesFiltersListener. Each row maps back to its key
 * through a HermesFilterHolder tag that holds group and item indices.
 */
package com.elderex.silkknots.core.ui.filters;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmevex.lamkit.utility.LamRessourceHelper;
import com.elderex.silkknots.R;
import com.elderex.silkknots.core.tracking.GoogleAnalyticsHelper;
import com.elderex.silkknots.core.ui.HermesFragment;
import com.elderex.silkknots.core.utilities.HermesFontHelper;
import com.elderex.silkknots.core.utilities.ListHelper;
import com.elderex.silkknots.core.utilities.Log;
import com.elderex.silkknots.ui.collections.details.CollectionsDetailsActivity;
import com.elderex.silkknots.ui.collections.grid.CollectionsGridActivity;
import com.elderex.silkknots.ui.knots.details.KnotsDetailsActivity;
import com.elderex.silkknots.ui.knots.grid.KnotsGridActivity;

import java.util.ArrayList;

@SuppressWarnings("unchecked")
public class HermesFiltersFragment extends HermesFragment implements View.OnClickListener {

    public static final String FILTER_TAG = "FILTER_TAG";
    public static final String EXTRA_ELEMENTS = "EXTRA_ELEMENTS";
    public static final String EXTRA_CLASSNAME = "EXTRA_CLASSNAME";

    private HermesFiltersListener listener;
    private LinearLayout layoutContainer;
    private TextView allTextView;
    private TextView favoritesTextView;
    private ArrayList<ArrayList<String>> mElements;
    /**
     * String resource prefix joined to a key to find that row's label.
     */
    private String mPrefix;

    public interface HermesFiltersListener {
        void onFilterAll();

        void onFilterFavorites();

        void onFilterCustom(String filter);
    }

    public void setFiltersListener(HermesFiltersListener listener) {
        this.listener = listener;
    }

    public HermesFiltersListener getFiltersListener() {
        return listener;
    }

    /**
     * Copies the incoming extras, including EXTRA_ELEMENTS and EXTRA_CLASSNAME when sent by show,
     * into a new Bundle used as the arguments; the listener is held in a plain field, not in the
     * arguments.
     */
    public static HermesFiltersFragment generateFilterFragment(HermesFiltersListener listener, Bundle oldBundle) {
        HermesFiltersFragment fragment = new HermesFiltersFragment();
        Bundle bundle = new Bundle(oldBundle);
        fragment.setArguments(bundle);
        fragment.setFiltersListener(listener);
        return fragment;
    }

    /**
     * Assumes the host is a HermesFiltersActivity; updateTextColors reads its filterResult through
     * this cast.
     */
    public HermesFiltersActivity getFiltersActivity() {
        return (HermesFiltersActivity) getActivity();
    }

    /**
     * Selected rows get the selected colour selector and, when draw is true, a drawable on the
     * right. Unselected rows get the plain selector and have their compound drawables cleared.
     * Favorites passes draw as false, so only its colour and selected state change.
     */
    private void setItemSelected(TextView tv, boolean isItemSelected, boolean draw) {
        tv.setSelected(isItemSelected);
        if (isItemSelected) {
            tv.setTextColor(getResources().getColorStateList(R.drawable.hermes_filters_selected_selector));
            if (draw) {
                tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.hermes_filters_selected, 0);
            }
        } else {
            tv.setTextColor(getResources().getColorStateList(R.drawable.hermes_filters_selector));
            if (draw) {
                tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
    }

    /**
     * Mirrors the activity's toggle rule, so it must run before the listener changes filterResult.
     * Clicking the active filter highlights All instead, unless All is already active, in which
     * case nothing changes. Any other filter becomes the only highlighted row; matching ignores
     * case.
     */
    public void updateTextColors(String filter) {
        if (filter.equalsIgnoreCase(getFiltersActivity().filterResult)) {
            if (!getFiltersActivity().filterResult.equalsIgnoreCase(HermesFiltersActivity.RESULT_FILTER_ALL)) {
                // The recursive call ends in the else branch, because filterResult is known not to
                // be All here.
                updateTextColors(HermesFiltersActivity.RESULT_FILTER_ALL);
            }
        } else {
            boolean isSelected = filter.equalsIgnoreCase(HermesFiltersActivity.RESULT_FILTER_ALL);
            setItemSelected(allTextView, isSelected, true);
            isSelected = filter.equalsIgnoreCase(HermesFiltersActivity.RESULT_FILTER_FAVORITE);
            setItemSelected(favoritesTextView, isSelected, false);
            for (int i = 0; i < layoutContainer.getChildCount(); i++) {
                View view = layoutContainer.getChildAt(i);
                HermesFilterHolder holder = (HermesFilterHolder) view.getTag();
                // Rows without a holder, such as the dividers, which get no tag here, are skipped.
                if (holder != null) {
                    TextView tv = (TextView) view;
                    String mKey = mElements.get(holder.position).get(holder.listPosition);
                    isSelected = filter.equalsIgnoreCase(mKey);
                    setItemSelected(tv, isSelected, true);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.hermes_common_filters_layout, container, false);
        mPrefix = getString(R.string.hermes_filter_prefix);
        mElements = (ArrayList<ArrayList<String>>) getArguments().getSerializable(EXTRA_ELEMENTS);
        // Falls back to ListHelper.initList(0) so the loops below have a list to walk.
        if (mElements == null) {
            mElements = ListHelper.initList(0);
        }
        // The initial highlight follows the activity's current filter; All, Favorites and each key
        // are compared to it ignoring case.
        String originalResultType = getHermesActivity().filterResult;
        allTextView = (TextView) root.findViewById(R.id.hermes_filters_all);
        allTextView.setTypeface(HermesFontHelper.getFuturaHermesTexts(getActivity()));
        allTextView.setOnClickListener(this);
        boolean isSelected = originalResultType.equalsIgnoreCase(HermesFiltersActivity.RESULT_FILTER_ALL);
        setItemSelected(allTextView, isSelected, true);
        favoritesTextView = (TextView) root.findViewById(R.id.hermes_filters_favorites);
        favoritesTextView.setTypeface(HermesFontHelper.getFuturaHermesTexts(getActivity()));
        favoritesTextView.setOnClickListener(this);
        isSelected = originalResultType.equalsIgnoreCase(HermesFiltersActivity.RESULT_FILTER_FAVORITE);
        setItemSelected(favoritesTextView, isSelected, false);
        layoutContainer = (LinearLayout) root.findViewById(R.id.hermes_filters_container);
        // Any failure while building rows is printed, and the view is returned with the rows added
        // so far.
        try {
            for (int i = 0; i < mElements.size(); i++) {
                ArrayList<String> mKeys = mElements.get(i);
                for (int j = 0; j < mKeys.size(); j++) {
                    // Records group i and item j so that clicks and updateTextColors can look the
                    // key up again in mElements.
                    HermesFilterHolder holder = new HermesFilterHolder(i, j);
                    TextView tvItem = (TextView) inflater.inflate(R.layout.hermes_common_filters_item, container, false);
                    tvItem.setTypeface(HermesFontHelper.getFuturaHermesTexts(getActivity()));
                    String mKey = mElements.get(i).get(j);
                    isSelected = originalResultType.equalsIgnoreCase(mKey);
                    setItemSelected(tvItem, isSelected, true);
                    // The label comes from LamRessourceHelper, given the prefix followed by the
                    // key, so key "neck" is looked up under the prefix plus "neck".
                    tvItem.setText(LamRessourceHelper.getResourceStringFromTag(getActivity(), mPrefix + mKeys.get(j)));
                    tvItem.setOnClickListener(this);
                    tvItem.setTag(holder);
                    layoutContainer.addView(tvItem);
                }
                // A divider follows every group, including the last.
                View tvDivider = inflater.inflate(R.layout.hermes_common_filters_divider, container, false);
                layoutContainer.addView(tvDivider);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return root;
    }

    /**
     * The highlight update comes first, while the activity's filterResult still holds the previous
     * choice, and the analytics event follows.
     */
    public void doClick(String filterResult) {
        updateTextColors(filterResult);
        trackFilterEvent(filterResult);
    }

    /**
     * Each branch updates the view before notifying the listener, whose callback in
     * HermesFiltersActivity sets the result and closes the screen; with no listener the click only
     * updates highlight and tracking.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.hermes_filters_all:
                doClick(HermesFiltersActivity.RESULT_FILTER_ALL);
                if (listener != null) {
                    listener.onFilterAll();
                }
                break;
            case R.id.hermes_filters_favorites:
                doClick(HermesFiltersActivity.RESULT_FILTER_FAVORITE);
                if (listener != null) {
                    listener.onFilterFavorites();
                }
                break;
            default:
                // Any other clicked view is a key row, identified by its holder tag.
                HermesFilterHolder holder = (HermesFilterHolder) view.getTag();
                if (holder != null) {
                    String filterResult = mElements.get(holder.position).get(holder.listPosition);
                    doClick(filterResult);
                    if (listener != null) {
                        listener.onFilterCustom(filterResult);
                    }
                }
                break;
        }
    }

    private static class HermesFilterHolder {
        public int position;
        public int listPosition;

        public HermesFilterHolder(int position, int listPosition) {
            this.position = position;
            this.listPosition = listPosition;
        }
    }

    /**
     * Maps the two sentinel constants to readable labels for analytics, matching case exactly,
     * unlike the highlight logic; other keys pass through unchanged.
     */
    protected String getDisplayFilter(String filterResult) {
        if (TextUtils.equals(filterResult, HermesFiltersActivity.RESULT_FILTER_ALL)) {
            filterResult = "All";
        } else if (TextUtils.equals(filterResult, HermesFiltersActivity.RESULT_FILTER_FAVORITE)) {
            filterResult = "Favorites";
        }
        return filterResult;
    }

    private void trackFilterEvent(String filterResult) {
        // Class name recorded by HermesFiltersActivity.show. Knot screens report under "Knot",
        // collection screens under "Collection", and any other caller sends no event.
        String className = getArguments().getString(EXTRA_CLASSNAME);
        Log.e("DEBUG", "className=" + className, this);
        if (TextUtils.equals(className, KnotsDetailsActivity.class.getName()) || TextUtils.equals(
                className, KnotsGridActivity.class.getName())) {
            GoogleAnalyticsHelper.trackEvent("Knot", "filter", getDisplayFilter(filterResult));
        } else if (TextUtils.equals(className, CollectionsGridActivity.class.getName()) || TextUtils.equals(
                className, CollectionsDetailsActivity.class.getName())) {
            GoogleAnalyticsHelper.trackEvent("Collection", "filter", getDisplayFilter(filterResult));
        }
    }
}
