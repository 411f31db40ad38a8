package com.elderex.silkknots.ui.knots.grid;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.zenmevex.lamkit.ui.activity.LamKitFragmentActivity;
import com.elderex.silkknots.R;
import com.elderex.silkknots.core.data.model.KnotBO;
import com.elderex.silkknots.core.data.model.KnotsBO;
import com.elderex.silkknots.core.ui.HermesActivity;
import com.elderex.silkknots.core.ui.HermesFragment;
import com.elderex.silkknots.core.ui.favorites.HermesFavoritesFragment;
import com.elderex.silkknots.core.utilities.ListHelper;
import com.elderex.silkknots.core.utilities.PicassoHelper;
import com.elderex.silkknots.ui.knots.KnotView;
import com.elderex.silkknots.ui.knots.details.KnotsDetailsActivity;

import java.util.ArrayList;

import uk.co.androidalliance.edgeeffectoverride.EdgeEffectGridView;
import uk.co.androidalliance.edgeeffectoverride.adapter.EdgeEffectBaseAdapter;

/**
 * This class is the implementation of the card grid able to animate its content.
 */
public class KnotsGridFragment extends HermesFragment implements EdgeEffectGridView.EdgeEffectListener {

	/** 
	 * Amount of maximum moving views.
	 */
	private static final int LOOP_POOL     = 4;
	

	/**
	 * Main grid view of this fragment.
	 */
	private EdgeEffectGridView gridView;

	/**
	 * Knots of this grid view.
	 */
	private ArrayList<KnotBO> knots;
	
	/**
	 * Layout information
	 */
	private int currentFirstVisibleItem = -1;
	private int mWidth;
	private int mHeight;

	/**
	 * Adapter for the grid view.
	 */
	private KnotsGridAdapter mAdapter;
	private KnotLoopManager mLoopManager;

	public int getItemCount() {
		// Returns 0 while knots is still null before onCreateView.
		try {
			return knots.size();
		}
		catch (Throwable e) {
			return 0;
		}
	}
	
	/** 
	 * Compute the knot width from the screen width
	 * @param activity
	 * @return
	 */
	public static int getKnotWidth(HermesActivity activity){
		// Three columns: a third of the screen width minus the internal padding on both sides, for
		// example 1080 / 3 = 360, minus 2 × 12 = 336.
		int width = activity.getScreenDimension().x / 3;
		return width - activity.getResources().getDimensionPixelSize(R.dimen.hermes_collection_grid_padding_internal) * 2;
	}
	
	/**
	 * Get the knot height from its width
	 * @param width
	 * @return
	 */
	public static int getKnotHeight(final int width){
		// Keeps a fixed aspect ratio; a width of 336 gives a height of about 643.
		return (int)(width / 0.52205884f);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

		knots = KnotsBO.getFilteredResults(getHermesActivity().filterResult);

		((KnotsGridActivity)getActivity()).getFooterView().setContent(getItemCount()+"");


		// show the empty view when there is nothing to display
		if (ListHelper.isEmpty(knots)) {
			// With no knots, no grid, adapter or loop manager is made; the lifecycle callbacks
			// check mLoopManager for null because of this.
			return HermesFavoritesFragment.generateEmptyView(getResources(), inflater, container, savedInstanceState);
		}
		
		gridView = (EdgeEffectGridView) inflater.inflate(R.layout.hermes_knots_grid_fragment, container,
				false);

		mWidth = getKnotWidth(getHermesActivity());
		mHeight = getKnotHeight(mWidth);

		// Specify the adapter of the grid view
		mAdapter = new KnotsGridAdapter();
		// Both the manager and the adapter need each other: the manager reads the adapter's cache
		// and each item view gets the manager.
		mLoopManager = new KnotLoopManager(gridView, mAdapter, LOOP_POOL);

		gridView.setAdapter(mAdapter);
		gridView.setEdgeEffectListener(this);
		
		return gridView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		startActivity(KnotsDetailsActivity.generate(getActivity(), position),
				LamKitFragmentActivity.ActivityAnimations.TRANSITION_FROM_RIGHT);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		
	}

	@Override
	public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {

		// Skips the frequent onScroll calls that leave the first visible item unchanged, so
		// animations are only recomputed when the window moves.
		if (currentFirstVisibleItem != firstVisibleItem) { 
			if (mLoopManager != null) {
				mLoopManager.onScroll();
			}
			currentFirstVisibleItem = firstVisibleItem;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mLoopManager != null) {
			mLoopManager.onScroll();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (mLoopManager != null) {
			mLoopManager.onPause();
		}
	}

	/**
	 * Holder of the grid view to speed up the performance.
	 */
	public static class KnotsGridHolder {
		KnotView view;
		boolean isAnimatable = false;

		@Override
		public String toString() {
			return "[" + isAnimatable + "] // " + view;
		}
	}

	/**
	 * Adapter of this grid view.
	 */
	public class KnotsGridAdapter extends EdgeEffectBaseAdapter {

		public static final int VIDEO = 0;
		public static final int IMAGE = 1;
		
		private LayoutInflater	mInflater;

		/**
		 * Keeps the holder last bound to each position; the loop manager reads this to find
		 * animatable views.
		 */
		public SparseArray<KnotsGridHolder> cachedViews = new SparseArray<KnotsGridFragment.KnotsGridHolder>();
		
		public KnotsGridAdapter() {
			super(getActivity(), getResources().getDimensionPixelSize(R.dimen.hermes_common_grid_space_height));

			mInflater = LayoutInflater.from(getActivity());
		}

		@Override
		protected int getItemCount() {
			return knots.size();
		}

		@Override
		protected int getSubViewTypeCount() {
			// treat videos and images separately
			return 2;
		}
		
		public int getType(KnotBO knotBo){
			return TextUtils.isEmpty(knotBo.gridAnimation) ? IMAGE : VIDEO;
		}

		@Override
		protected int getSubItemViewType(int position) {
			final KnotBO knotBo = knots.get(position);
			return getType(knotBo);
		}

		@Override
		public int getColumnCount() {
			// Must match the three-column split used in getKnotWidth.
			return 3;
		}

		@Override
		protected View getItemView(final int position, View view, ViewGroup viewGroup) {
			KnotsGridHolder holder;

			if (view == null) {
				view = mInflater.inflate(R.layout.hermes_knots_grid_item, viewGroup, false);

				holder = new KnotsGridHolder();

				KnotGridButton knotGridButton = (KnotGridButton) view.findViewById(R.id.hermes_knots_grid_content);
				knotGridButton.setForegroundParams(mWidth, mHeight);

				holder.view = knotGridButton.getKnotView();
				holder.view.setLoopManager(mLoopManager);

				view.setTag(holder);
			}
			else {
				holder = (KnotsGridHolder) view.getTag();
			}

			
			final KnotBO knotBo = knots.get(position);

			// A recycled view may still be animating an earlier knot, so it is stopped before new
			// content is bound.
			holder.view.stopAnimationTask();
			

			// Only knots with a grid animation count as animatable; the rest get a static image.
			holder.isAnimatable = (getType(knotBo) == VIDEO);

			if(! holder.isAnimatable){

				PicassoHelper.displayKnotsGridImage(mContext, knotBo, holder.view);
			}
			else {
				
				holder.view.setupData(knotBo, position, true);
			}

			if (cachedViews.get(position) != holder) {
				cachedViews.put(position, holder);
				// The manager's lists of animatable positions were read from the old holders.
				mLoopManager.animatableCache.clear();
			}

			return view;
		}

		public ArrayList<KnotBO> getKnots() {

			return knots;
		}
	}

}
