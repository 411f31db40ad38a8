/*
 * Shows the collections that pass the activity's current filter as a two-column grid of images
 * with size captions, or an empty view when none pass. onCreateView fetches the filtered list and
 * writes its count into the activity's footer. It then computes a square cell side from half the
 * screen width and builds the nested adapter over that same list. Tapping a cell opens the
 * collection details at that position. The fragment must live in a CollectionsGridActivity,
 * because it casts its activity to reach the footer.
 */
package com.elderex.silkknots.ui.collections.grid;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmevex.lamkit.ui.activity.LamKitFragmentActivity;
import com.elderex.silkknots.R;
import com.elderex.silkknots.core.data.model.CollectionBO;
import com.elderex.silkknots.core.data.model.CollectionsBO;
import com.elderex.silkknots.core.ui.HermesActivity;
import com.elderex.silkknots.core.ui.HermesFragment;
import com.elderex.silkknots.core.ui.favorites.HermesFavoritesFragment;
import com.elderex.silkknots.core.utilities.HermesFontHelper;
import com.elderex.silkknots.core.utilities.ListHelper;
import com.elderex.silkknots.core.utilities.PicassoHelper;
import com.elderex.silkknots.ui.collections.details.CollectionsDetailsActivity;

import java.util.ArrayList;

import uk.co.androidalliance.edgeeffectoverride.EdgeEffectGridView;
import uk.co.androidalliance.edgeeffectoverride.adapter.EdgeEffectBaseAdapter;

/**
 * Describe a list of our collections as a grid.<br>
 * Create an adapter on {@link uk.co.androidalliance.edgeeffectoverride.adapter.EdgeEffectBaseAdapter}.
 *
 */
public class CollectionsGridFragment extends HermesFragment implements EdgeEffectGridView.EdgeEffectListener {

    private ArrayList<CollectionBO> mCollection;
    private CollectionsGridAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list is fetched once per view creation and shared with the adapter, so the footer
        // count and the grid show the same items.
        mCollection = CollectionsBO.getFilteredCollections(getHermesActivity().filterResult);

        ((CollectionsGridActivity) getActivity()).getFooterView().setContent("" + getItemCount());

        View view;
        // When ListHelper reports the list empty, the favorites screen's empty view replaces the
        // grid, and no adapter is created.
        if (ListHelper.isEmpty(mCollection)) {
            view = HermesFavoritesFragment.generateEmptyView(getResources(), inflater, container, savedInstanceState);
        } else {
            EdgeEffectGridView gridView = (EdgeEffectGridView) inflater.inflate(R.layout.hermes_collections_grid_fragment, container, false);
            view = gridView;
            int parentWidth = getHermesActivity().getScreenDimension().x / 2;
            int padding = getResources().getDimensionPixelSize(R.dimen.hermes_collection_grid_padding_internal) / 2;
            int paddingHorizontal = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin) / 2;
            int paddingVertical = getResources().getDimensionPixelSize(R.dimen.hermes_collection_grid_padding_vertical);
            // Cell side in pixels is half the screen width minus half the internal padding, half
            // the horizontal margin and the full vertical padding. For example, a 1080 px screen
            // with 20, 32 and 10 px gives 540 - 10 - 16 - 10 = 514.
            int size = parentWidth - padding - paddingHorizontal - paddingVertical;
            mAdapter = new CollectionsGridAdapter(getHermesActivity(), mCollection, size);
            gridView.setEdgeEffectListener(this);
            gridView.setAdapter(mAdapter);
        }
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The position is an index into the filtered list and is passed unchanged to
        // CollectionsDetailsActivity.generate.
        startActivity(CollectionsDetailsActivity.generate(getActivity(), position), LamKitFragmentActivity.ActivityAnimations.TRANSITION_FROM_RIGHT);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Any error while reading the size, such as a list that has not been loaded yet, yields 0.
     */
    public int getItemCount() {
        try {
            return mCollection.size();
        } catch (Throwable e) {
        }
        return 0;
    }

    /**
     * Holder cached in each cell's tag, so recycled cells skip the findViewById lookups.
     */
    public static class CollectionsGridHolder {
        ImageView image;
        TextView text;
    }

    /**
     * Grid adapter over the fragment's filtered list. Each image is forced to the square side
     * computed by the fragment, and the row spacing comes from the common grid space dimension.
     */
    public static class CollectionsGridAdapter extends EdgeEffectBaseAdapter {
        private ArrayList<CollectionBO> mCollection;
        private LayoutInflater mInflater;
        private int mSize;

        public CollectionsGridAdapter(HermesActivity context, ArrayList<CollectionBO> collection, int size) {
            super(context, context.getResources().getDimensionPixelSize(R.dimen.hermes_common_grid_space_height));
            mCollection = collection;
            mInflater = LayoutInflater.from(context);
            mSize = size;
        }

        @Override
        protected int getItemCount() {
            return mCollection.size();
        }

        @Override
        protected View getItemView(int newPosition, View view, ViewGroup parent) {
            CollectionsGridHolder holder;

            if (view == null) { // if it's not recycled
                view = mInflater.inflate(R.layout.hermes_collections_grid_item, parent, false);

                holder = new CollectionsGridHolder();
                holder.image = (ImageView) view.findViewById(R.id.hermes_collections_grid_image);

                // Sizing happens only when a cell is first inflated; recycled cells keep the
                // square size set here.
                ViewGroup.LayoutParams params = holder.image.getLayoutParams();
                params.width = mSize;
                params.height = mSize;
                holder.image.setLayoutParams(params);

                holder.text = (TextView) view.findViewById(R.id.hermes_collections_grid_text);
                holder.text.setTypeface(HermesFontHelper.getFuturaHermesTexts(mContext));
                view.setTag(holder);
            } else {
                // A recycled cell reuses the holder stored when it was created.
                holder = (CollectionsGridFragment.CollectionsGridHolder) view.getTag();
            }

            // Image and caption are rebound on every call, since a recycled cell may have shown
            // another collection.
            PicassoHelper.displayCollectionsGridImage(mContext, mCollection.get(newPosition).gridImage, holder.image, mSize);
            holder.text.setText(mCollection.get(newPosition).getDisplayScarfSize(mContext));
            return view;
        }

        @Override
        public int getColumnCount() {
            // Two columns, matching the half-screen width used to derive mSize.
            return 2;
        }
    }

}
