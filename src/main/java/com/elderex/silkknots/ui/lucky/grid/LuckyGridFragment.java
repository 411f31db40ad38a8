/*
 * Builds the screen listing lucky items as a two-column grid. onCreateView takes the shared
 * LuckysBO and passes its list through the lucky manager's filter. An empty filtered list gives an
 * empty-state view; otherwise a grid is inflated whose adapter gets a cell width derived from half
 * the screen width. The adapter binds each item's image and upper-cased name into recycled cells,
 * and a tap looks the item up by position in the same filtered list to open its details.
 */
package com.elderex.silkknots.ui.lucky.grid;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmevex.lamkit.ui.activity.LamKitFragmentActivity;
import com.elderex.silkknots.R;
import com.elderex.silkknots.core.ApplicationHelper;
import com.elderex.silkknots.core.data.model.LuckyBO;
import com.elderex.silkknots.core.data.model.LuckysBO;
import com.elderex.silkknots.core.ui.HermesActivity;
import com.elderex.silkknots.core.ui.HermesFragment;
import com.elderex.silkknots.core.utilities.HermesFontHelper;
import com.elderex.silkknots.core.utilities.ListHelper;
import com.elderex.silkknots.core.utilities.PicassoHelper;
import com.elderex.silkknots.ui.albums.grid.views.AlbumGridImageView;
import com.elderex.silkknots.ui.lucky.details.LuckyAbstractActivity;

import java.util.ArrayList;

import uk.co.androidalliance.edgeeffectoverride.EdgeEffectGridView;
import uk.co.androidalliance.edgeeffectoverride.adapter.EdgeEffectBaseAdapter;

public class LuckyGridFragment extends HermesFragment implements EdgeEffectGridView.EdgeEffectListener {

	/**
	 * The filtered list; the adapter receives this same list, so adapter positions and indexes
	 * into it agree in onItemClick.
	 */
	private ArrayList<LuckyBO> luckyList;

	/** Source of the displayed luckys */
	private LuckysBO luckys;

	private LuckyGridAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v;

		luckys = LuckysBO.getInstance();
		// Without a LuckysBO instance a bare View is returned and luckyList stays null, so
		// onItemClick ignores taps.
		if (luckys != null) {
			luckyList = ApplicationHelper.getInstance().luckyManager.filterLuckys(luckys.getLuckyList());
			if (ListHelper.isEmpty(luckyList)) {
				v = generateEmptyView(getResources(), inflater, container, savedInstanceState);
			}
			else {
				v = inflater.inflate(R.layout.hermes_collections_grid_fragment, container, false);

				EdgeEffectGridView grid = (EdgeEffectGridView) v;


				// Half the screen width minus the inner padding, half the horizontal margin and
				// twice the vertical padding gives one column's image width; for example a 1080 px
				// screen with dimensions of 12, 32 and 8 px gives 540 - 12 - 16 - 16 = 496 px.
				int imageWidth = (getHermesActivity().getScreenDimension().x / 2);
				imageWidth -= getResources().getDimensionPixelSize(R.dimen.hermes_collection_grid_padding_internal);
				imageWidth -= getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin) / 2;
				imageWidth -= getResources().getDimensionPixelSize(R.dimen.hermes_collection_grid_padding_vertical) * 2;
				mAdapter = new LuckyGridAdapter(getHermesActivity(), imageWidth, luckyList);

				grid.setEdgeEffectListener(this);
				grid.setAdapter(mAdapter);
			}
		}
		else {
			v = new View(getActivity());
		}


		return v;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (luckyList != null) {
			LuckyBO luckyBO = luckyList.get(position);
			LuckyAbstractActivity.seeLucky(getHermesActivity(), LamKitFragmentActivity.ActivityAnimations.TRANSITION_FROM_RIGHT, luckyBO, false);
		}
	}

	/**
	 * ################ ## ADAPTER & HOLDER ## ################
	 */

	/**
	 * Adapter used for the luckys grid.
	 * 
	 */
	public static class LuckyGridAdapter extends EdgeEffectBaseAdapter {
		private ArrayList<LuckyBO> mLuckys;
		private LayoutInflater mInflater;
		private int mSize;

		/**
		 * Constructor.
		 * 
		 * @param context
		 * @param size
		 * @param luckyList
		 */
		public LuckyGridAdapter(HermesActivity context, int size, ArrayList<LuckyBO> luckyList) {
			super(context, context.getResources().getDimensionPixelSize(R.dimen.hermes_common_grid_space_height));
			this.mLuckys = luckyList;
			this.mInflater = LayoutInflater.from(context);
			this.mSize = size;
		}


		@Override
		protected int getItemCount() {
			return mLuckys.size();
		}

		@Override
		protected View getItemView(int position, View convertView, ViewGroup parent) {
			LuckyGridHolder holder;

			// A holder is built and the image size set only when a fresh item view is inflated;
			// recycled views reuse both through the tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.hermes_lucky_grid_item, parent, false);
				holder = new LuckyGridHolder();
				holder.image = (AlbumGridImageView) convertView.findViewById(R.id.hermes_albums_grid_image);
				// Height is set in factor of the width to respect the ratio
				// (1:1.024)
				ViewGroup.LayoutParams params = holder.image.getLayoutParams();
				params.width = mSize;
				// The height is the width divided by about 1.024, so a 496 px wide image gets
				// (int)(496 / 1.0243902) = 484 px.
				params.height = (int) (mSize / 1.0243902f);
				holder.image.setLayoutParams(params);
				holder.text = (TextView) convertView.findViewById(R.id.hermes_albums_grid_text);
				holder.text.setTypeface(HermesFontHelper.getFuturaHermesTexts(mContext));
				convertView.setTag(holder);
			}
			else {
				holder = (LuckyGridHolder) convertView.getTag();
			}

			// Image and text are bound on every call because a recycled view still shows the item
			// it held before.
			PicassoHelper.displayLuckyGridImage(mContext, mLuckys.get(position), holder.image);

			// This adapter must be created with a LuckyGridActivity as context; the cast is how
			// the activity's locale is reached for upper-casing the name.
			LuckyGridActivity luckyActivity = (LuckyGridActivity) mContext;
			holder.text.setText(mLuckys.get(position).name.toUpperCase(luckyActivity.getLocale()));

			return convertView;
		}


		@Override
		public int getColumnCount() {
			// Two columns, matching the half-screen width computed for each cell in onCreateView.
			return 2;
		}
	}

	/**
	 * Holder used with {@link LuckyGridAdapter}
	 * 
	 */
	public static class LuckyGridHolder {
		AlbumGridImageView image;
		TextView text;
	}

	// Use to generate the fragment
	public static LuckyGridFragment generate() {
		return new LuckyGridFragment();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	/**
	 * Builds the empty state: a fixed message and an illustration chosen by device class and
	 * density.
	 */
	public static View generateEmptyView(Resources res, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.hermes_empty_fragment, container, false);
		TextView text = (TextView) v.findViewById(R.id.hermes_empty_textview);
		text.setText(R.string.hermes_lucky_none);
		ImageView image = (ImageView) v.findViewById(R.id.hermes_empty_imageview);

		int densityDPI = res.getDisplayMetrics().densityDpi;

		// The smaller drawable is used only on a phone below xhigh density; any tablet, or a phone
		// at xhigh or above, gets the large one.
		if (!ApplicationHelper.getInstance().isTablet && densityDPI < DisplayMetrics.DENSITY_XHIGH) {
			image.setImageResource(R.drawable.hermes_lucky_empty);
		}
		else {
			image.setImageResource(R.drawable.hermes_lucky_empty_large);
		}

		return v;
	}

}
