package com.elderex.silkknots.ui.knots.grid;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.elderex.silkknots.R;
import com.elderex.silkknots.core.data.model.KnotsBO;
import com.elderex.silkknots.core.ui.HermesContentActivity;
import com.elderex.silkknots.core.ui.views.HermesFooterLayout;

/**
 * This class is the activity of the container of the grid view of knots. You can choose UI / UX behaviour here. For
 * more info you can find information on the parent class.
 */
public class KnotsGridActivity extends HermesContentActivity {

	@Override
	protected void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setHeaderText(getString(R.string.hermes_category_knots));
	}

	public HermesFooterLayout getFooterView() {
		return footerView;
	}

	@Override
	public FragmentStatePagerAdapter getFragmentStateAdapter() {
		// A new adapter on each call; it always holds one page holding the grid fragment.
		return new CardsGridAdapter(getSupportFragmentManager());
	}

	@Override
	public HermesFooterLayout setupFooterView() {
		return new HermesFooterLayout(this, KnotsBO.getFilterKeys());
	}

	@Override
	public HermesType getHermesType() {
		return HermesType.KNOTS;
	}

	@Override
	public String getDataId(int position) {
		// The data id is the position written as a decimal string, for example 5 becomes "5".
		return position + "";
	}

	private static class CardsGridAdapter extends FragmentStatePagerAdapter {

		public CardsGridAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(final int i) {
			return new KnotsGridFragment();
		}

		@Override
		public int getCount() {
			// must be 1 since this is just a container of the current grid view
			return 1;
		}
	}
}
