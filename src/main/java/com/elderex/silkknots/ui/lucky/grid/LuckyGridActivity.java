package com.elderex.silkknots.ui.lucky.grid;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.elderex.silkknots.R;
import com.elderex.silkknots.core.data.model.LuckysBO;
import com.elderex.silkknots.core.ui.HermesContentActivity;
import com.elderex.silkknots.core.ui.views.HermesFooterLayout;

/**
 * Shows the lucky cards as a single-page grid inside the shared content activity.
 */
public class LuckyGridActivity extends HermesContentActivity {

	private LuckysBO luckys;


	@Override
	protected void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHeaderText(getString(R.string.hermes_lucky_title));
	}

	@Override
	public boolean canDiscoverLuckyCards() {
		return false;
	}

	@Override
	public void onAlertPositiveClick() {
		super.onAlertPositiveClick();

	}

	@Override
	public void onAlertNegativeClick() {
		super.onAlertNegativeClick();

	}

	@Override
	public FragmentStatePagerAdapter getFragmentStateAdapter() {
		// GridActivity has only one page
		return new LuckyGridAdapter(getSupportFragmentManager());
	}

	@Override
	public HermesFooterLayout setupFooterView() {
		return new HermesFooterLayout(this, null);
	}

	@Override
	public void updateDatas() {
	}

	@Override
	public String getDataId(final int position) {
		// Page ids are just the position as text, since this pager has a single page.
		return "" + position;
	}

	@Override
	public HermesType getHermesType() {
		return HermesType.LUCKY;
	}

	/**
	 * Class which displays view with swipe capacity. In this GridActivity, it
	 * contains only one page.
	 * 
	 *
	 */
	private static class LuckyGridAdapter extends FragmentStatePagerAdapter {
		/**
		 * Default constructor will just call super
		 * 
		 * @param fm
		 */
		public LuckyGridAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Returns the grid fragment.
		 * 
		 * @return the fragment to display
		 */
		@Override
		public Fragment getItem(final int position) {
			// A new fragment is built on each call; the state adapter keeps and restores the
			// instance it holds.
			return LuckyGridFragment.generate();
		}

		/**
		 * Return the number of element to display. In this case, it's 1
		 * 
		 * @return 1
		 */
		@Override
		public int getCount() {
			// Fixed at one so position is always 0 and getItem ignores it.
			return 1;
		}
	}

}
