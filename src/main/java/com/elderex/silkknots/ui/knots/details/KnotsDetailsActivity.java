/*
 * Shows a swipeable pager of knot details for the current filter, with a header holding the knot
 * name, a footer counter and a bottom layer offering favorites, more and share. updateDatas
 * reloads knotList from KnotsBO.getFilteredResults(filterResult). The pager adapter and each page
 * fragment read that same filtered list, so page positions line up only while filterResult stays
 * the same. Page changes drive onPageSelected, and the layer actions work on the knot at
 * mCurrentPosition after checking that index is inside knotList.
 */
package com.elderex.silkknots.ui.knots.details;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;

import com.zenmevex.lamkit.ui.activity.LamKitFragmentActivity;
import com.zenmevex.lamkit.utility.LamActionHelper;
import com.elderex.silkknots.R;
import com.elderex.silkknots.core.data.model.KnotBO;
import com.elderex.silkknots.core.data.model.KnotsBO;
import com.elderex.silkknots.core.tracking.GoogleAnalyticsHelper;
import com.elderex.silkknots.core.ui.HermesContentActivity;
import com.elderex.silkknots.core.ui.favorites.HermesFavoritesPagerAdapter;
import com.elderex.silkknots.core.ui.views.HermesFooterLayout;
import com.elderex.silkknots.core.ui.views.HermesLayerBottomLayout;
import com.elderex.silkknots.core.utilities.ListHelper;
import com.elderex.silkknots.ui.knots.details.more.KnotsDetailsMoreActivity;

import java.util.ArrayList;
import java.util.Set;

public class KnotsDetailsActivity extends HermesContentActivity {

    private ArrayList<KnotBO> knotList;

    /**
     * Builds the launch intent; the position is stored under EXTRA_POSITION and chooses the first
     * page shown.
     */
    public static Intent generate(Context context, int position) {
        Intent intent = new Intent(context, KnotsDetailsActivity.class);
        intent.putExtra("EXTRA_POSITION", position);
        return intent;
    }

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final int currentPosition = getInitPosition(getIntent());

        // Jumps without animation. On page 0 the pager is often already there and reports no
        // selection change, so onPageSelected is called by hand to fill the header and footer.
        viewPager.setCurrentItem(currentPosition, false);
        if (currentPosition == 0)
            onPageSelected(currentPosition);
    }

    @Override
    public FragmentStatePagerAdapter getFragmentStateAdapter() {
        return new KnotsDetailsAdapter(this);
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        if (knotList.size() > 0) {
            setHeaderText(knotList.get(position).name);
            GoogleAnalyticsHelper.trackAppView("/knots/show/" + knotList.get(position).name);
            // The footer counts from one: position 2 in a list of 5 passes 3 and 5 to the format
            // string.
            getFooterView().setContent(getString(R.string.hermes_footer_count_args, position + 1, knotList.size()));
        } else {
            // With no knots, the header falls back to the category title and the footer shows "0".
            setHeaderText(getString(R.string.hermes_category_knots));
            getFooterView().setContent("0");
        }
    }

    @Override
    public void onLayerContainerMore(View view) {
        super.onLayerContainerMore(view);
        // The size check keeps get from reading past the list when the current page index is out
        // of range, for example after the filter left fewer knots.
        if (knotList.size() > mCurrentPosition) {
            Intent intent = KnotsDetailsMoreActivity.prepare(
                    getApplicationContext(),
                    knotList.get(mCurrentPosition));
            startActivityForResult(intent, MORE_REQUEST_CODE, LamKitFragmentActivity.ActivityAnimations.TRANSITION_FROM_BOTTOM);
        }
    }

    /**
     * Lower-cases the string, then upper-cases its first letter only. charAt(0) throws on an empty
     * string.
     */
    public String generateTitle(int stringHelper) {
        String text = getString(stringHelper).toLowerCase(getLocale());
        String firstChar = String.valueOf(text.charAt(0));
        return firstChar.toUpperCase(getLocale()) + text.substring(1);
    }

    @Override
    public void onLayerContainerShare(View view) {
        super.onLayerContainerShare(view);
        if (knotList.size() > mCurrentPosition) {
            KnotBO knotBO = knotList.get(mCurrentPosition);

            String mailSubject = getString(R.string.hermes_share_mail_title);

            String share = getShareUrl();

            LamActionHelper.ChooserContentClass extra = new LamActionHelper.ChooserContentClass(
                    getString(R.string.hermes_share_knots_content).replace("[name]", knotBO.name) + "\n" + share);

            // The facebook entry carries only the URL, without the text.
            extra.putContent("facebook", share);

            share(mailSubject, mailSubject, extra);

            GoogleAnalyticsHelper.trackAppView("/knots/share");
            GoogleAnalyticsHelper.trackEvent("Knot", "share", "share_android");
        }
    }

    @Override
    public boolean hasViewPagerNavigationsButtons() {
        return true;
    }

    @Override
    public HermesLayerBottomLayout.LayerContainerItem[] getLayerContainerItems() {
        return new HermesLayerBottomLayout.LayerContainerItem[]{HermesLayerBottomLayout.LayerContainerItem.FAVORITES,
                HermesLayerBottomLayout.LayerContainerItem.MORE, HermesLayerBottomLayout.LayerContainerItem.SHARE};
    }

    public HermesFooterLayout getFooterView() {
        return footerView;
    }

    @Override
    public HermesFooterLayout setupFooterView() {
        return new HermesFooterLayout(this, KnotsBO.getFilterKeys());
    }

    @Override
    public void onFavoriteChanged(HermesType type, String id, boolean isRemoved, Set<String> favorites) {
        super.onFavoriteChanged(type, id, isRemoved, favorites);
        // Only knot favorites are handled here; changes for other content types go no further than
        // the superclass.
        if (type.equals(getHermesType())) {
            KnotBO returnedKnot = null;
            // Under the favorites filter the changed knot is searched by id, ignoring case, across
            // all knots; otherwise the knot on the current page is taken.
            if (filterResult.equalsIgnoreCase("RESULT_FILTER_FAVORITE")) {
                // Look up the changed knot among all knots
                for (KnotBO knotBO : KnotsBO.getInstance().getKnots()) {
                    if (knotBO.getId().equalsIgnoreCase(id)) {
                        returnedKnot = knotBO;
                        break;
                    }
                }
            } else {
                if (knotList.size() > mCurrentPosition)
                    returnedKnot = knotList.get(mCurrentPosition);
            }

            // The toast appears only when a knot was found, and isRemoved picks the removed or
            // added message.
            if (returnedKnot != null)
                toast(getString(isRemoved ? R.string.hermes_favorites_knots_removed : R.string.hermes_favorites_knots_added));
        }
    }

    /**
     * Pager adapter whose page count is the size of the filtered list taken once at construction;
     * each page fragment gets only its index and looks up its knot itself.
     */
    private static class KnotsDetailsAdapter extends HermesFavoritesPagerAdapter {

        private ArrayList<KnotBO> mKnots;

        public KnotsDetailsAdapter(HermesContentActivity activity) {
            super(activity.getSupportFragmentManager());
            mKnots = KnotsBO.getFilteredResults(activity.filterResult);
        }

        @Override
        public int getRealCount() {
            return mKnots.size();
        }

        @Override
        public Fragment getFragment(int position) {
            return KnotsDetailsFragment.generate(position);
        }
    }

    @Override
    public HermesType getHermesType() {
        return HermesType.KNOTS;
    }

    @Override
    public String getDataId(int position) {
        // Gives an empty id for a null or empty list instead of indexing into it.
        return !ListHelper.isEmpty(knotList) ? knotList.get(position).getId() : "";
    }

    @Override
    public void updateDatas() {
        // Reloads the list for the current filter and hides the layer container when no knot
        // matches.
        knotList = KnotsBO.getFilteredResults(filterResult);

        if (containerLayerContent != null) {
            if (ListHelper.isEmpty(knotList))
                containerLayerContent.setVisibility(View.GONE);
            else
                containerLayerContent.setVisibility(View.VISIBLE);
        }
    }
}
