/*
 * Hosts the collections grid screen. Its pager adapter holds exactly one CollectionsGridFragment,
 * the footer is built from CollectionsBO's filter keys, and the header shows the collection
 * category title. The fragment reaches back through getFooterView to write the item count into
 * this footer.
 */
package com.elderex.silkknots.ui.collections.grid;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.elderex.silkknots.R;
import com.elderex.silkknots.core.data.model.CollectionsBO;
import com.elderex.silkknots.core.ui.HermesContentActivity;
import com.elderex.silkknots.core.ui.views.HermesFooterLayout;

/**
 * Custom {@link HermesContentActivity}.<br>
 * Setup a {@link CollectionsGridFragment} inside his {@link #getFragmentStateAdapter()}.
 *
 */
public class CollectionsGridActivity extends HermesContentActivity {

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setHeaderText(getString(R.string.hermes_category_collection));
    }

    @Override
    public FragmentStatePagerAdapter getFragmentStateAdapter() {
        return new CollectionsGridAdapter(getSupportFragmentManager());
    }

    @Override
    public HermesFooterLayout setupFooterView() {
        return new HermesFooterLayout(this, CollectionsBO.getFilterKeys());
    }

    @Override
    public void updateDatas() {
    }

    @Override
    public HermesType getHermesType() {
        return HermesType.COLLECTIONS;
    }

    /**
     * Exposes the inherited footer so CollectionsGridFragment can set the displayed item count.
     */
    public HermesFooterLayout getFooterView() {
        return footerView;
    }

    @Override
    public String getDataId(int position) {
        // The position itself is the id, so position 0 gives "0".
        return "" + position;
    }

    /**
     * Adapter holding a single {@link CollectionsGridFragment}.
     */
    private static class CollectionsGridAdapter extends FragmentStatePagerAdapter {

        public CollectionsGridAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The position is ignored, because there is only one page.
            return new CollectionsGridFragment();
        }

        @Override
        public int getCount() {
            // A single page, so getItem is only asked for position 0.
            return 1;
        }
    }

}
