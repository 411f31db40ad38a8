/*
 * Shows a knot's steps one per page in a view pager. Each picture step becomes a still image page
 * or an animated page, depending on its file name. The knot is read from the intent in updateDatas
 * and used by the adapter, the layer items, the header and the page tracking. A bottom layer bar
 * stays in step with the pager both ways: a page change selects an item, and tapping an item moves
 * the pager or leaves the screen. A counter kept in preferences limits how often the swipe hint
 * toast appears across launches.
 */
package com.elderex.silkknots.ui.knots.details.saw;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;

import com.elderex.silkknots.R;
import com.elderex.silkknots.core.ApplicationHelper;
import com.elderex.silkknots.core.data.model.KnotBO;
import com.elderex.silkknots.core.tracking.GoogleAnalyticsHelper;
import com.elderex.silkknots.core.ui.HermesContentActivity;
import com.elderex.silkknots.core.ui.views.HermesFooterLayout;
import com.elderex.silkknots.core.ui.views.HermesLayerBottomLayout;
import com.elderex.silkknots.core.ui.views.HermesLayerBottomLayout.LayerContainerItem;

public class KnotsDetailsSawActivity extends HermesContentActivity
{
	public final static String EXTRA_KNOT = "EXTRA_KNOT";
	public final static String EXTRA_WIDTH = "EXTRA_WIDTH";
	public final static String EXTRA_HEIGHT = "EXTRA_HEIGHT";
	public final static String PREFS_COUNT = "PREFS_COUNT";
	/**
	 * The swipe hint shows only while the stored count is below this value. Each showing adds one,
	 * so it appears at counts 0, 1 and 2 and never again.
	 */
	private final static int TOAST_COUNT_LIMIT = 3;
	private LayerContainerItem[] items;
	private KnotBO knot;
	/**
	 * Limits the hint to one showing per activity instance, because window focus can be gained
	 * many times.
	 */
	public boolean firstTime = true;
	
	public static Intent generate(Context context, KnotBO item, int width, int height)
	{
		Intent intent = new Intent(context, KnotsDetailsSawActivity.class);
		intent.putExtra(KnotsDetailsSawActivity.EXTRA_KNOT, item);
		intent.putExtra(KnotsDetailsSawActivity.EXTRA_WIDTH, width);
		intent.putExtra(KnotsDetailsSawActivity.EXTRA_HEIGHT, height);
		return intent;
	}

	@Override
	protected void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Items are fetched before the pager moves, because onPageSelected indexes into them.
		items = getLayerContainerItems();
		int currentPosition = getInitPosition(getIntent());
		viewPager.setCurrentItem(currentPosition, false);
		// For position 0 the selection, highlight and tracking are triggered here by hand. For
		// other positions they rely on the page change caused by setCurrentItem.
		if (currentPosition == 0)
		{
			onPageSelected(currentPosition);
		}
		setHeaderText(knot.name);
	}
	
	@Override
	public void onPageSelected(int position)
	{
		super.onPageSelected(position);
		// The items array needs an entry for every page index, or this lookup goes out of range.
		containerLayerContent.setSelected(items[position]);
		// GOOGLE ANALYTICS
		GoogleAnalyticsHelper.trackAppView(GoogleAnalyticsHelper.getKnotsShowChapters(knot.name, position));
	}
	
	@Override
	protected void onViewPagerCreated()
	{
		super.onViewPagerCreated();
		viewPager.setEventListener(this);
	}
	
	@Override
	public int getLayerContainerAnimation()
	{
		return HermesLayerBottomLayout.ANIMATION_GLOBAL;
	}
	
	@Override
	public HermesType getHermesType()
	{
		return HermesType.KNOTS;
	}
	
	@Override
	public void updateDatas()
	{
		super.updateDatas();
		knot = getIntent().getParcelableExtra(EXTRA_KNOT);
	}
	
	public int getPrefCount()
	{
		return ApplicationHelper.getInstance().preferencesManager.getInt(PREFS_COUNT, 0);
	}

	public void updatePrefCount(int oldValue)
	{
		// Stores the count just read plus one, and commit writes it before returning.
		ApplicationHelper.getInstance().preferencesManager.edit().putInt(PREFS_COUNT, oldValue + 1).commit();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		int countPref = getPrefCount();
		// The hint needs all three: focus, the first showing for this instance, and the stored
		// limit not yet reached.
		if (hasFocus && firstTime && countPref < TOAST_COUNT_LIMIT)
		{
			firstTime = false;
			toast(getString(R.string.hermes_navigation_slide));
			updatePrefCount(countPref);
		}
	}
	
	@Override
	public FragmentStatePagerAdapter getFragmentStateAdapter()
	{
		// A missing width or height falls back to -1 or -2, which each animated page receives
		// unchanged.
		return new KnotsDetailsSawAdapter(this, knot, getIntent().getIntExtra(
				EXTRA_WIDTH, -1), getIntent().getIntExtra(EXTRA_HEIGHT, -2));
	}
	
	private static class KnotsDetailsSawAdapter extends
			FragmentStatePagerAdapter
	{
		private KnotBO mKnot;
		private int mWidth;
		private int mHeight;
		
		public KnotsDetailsSawAdapter(HermesContentActivity context,
				KnotBO knot, int width, int height)
		{
			super(context.getSupportFragmentManager());
			mWidth = width;
			mHeight = height;
			mKnot = knot;
		}
		
		@Override
		public int getCount()
		{
			// One page per picture step, so an empty step list gives an empty pager.
			return mKnot.pictureSteps.size();
		}
		
		@Override
		public Fragment getItem(int position)
		{
			String pictureStep = mKnot.pictureSteps.get(position);
			// Only names ending in lowercase ".jpg" or ".png" count as images. Anything else, such
			// as "step3" or "step3.JPG", is treated as the name of an animation frame folder.
			boolean isImage = (pictureStep.endsWith(".jpg") || pictureStep.endsWith(".png"));
			return isImage ? KnotsDetailsSawImageFragment.generate(pictureStep) : KnotsDetailsSawAnimatedFragment.generate(pictureStep, mWidth, mHeight);
		}
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		super.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}
	
	@Override
	public LayerContainerItem[] getLayerContainerItems()
	{
		// The argument is the last step index, for example 4 for five steps.
		return LayerContainerItem.getPositionLayersItems(knot.pictureSteps.size()-1);
	}
	
	@Override
	public HermesFooterLayout setupFooterView()
	{
		return new HermesFooterLayout(this, null);
	}
	
	@Override
	public boolean hasViewPagerNavigationsButtons()
	{
		return false;
	}
	
	@Override
	public void onLayerItem(View oldView, View newView, LayerContainerItem item)
	{
		super.onLayerItem(oldView, newView, item);
		// Either view may be null, so each selection change is applied only to the views that
		// exist.
		if (oldView != null)
		{
			oldView.setSelected(false);
		}
		if (newView != null)
		{
			newView.setSelected(true);
		}
		// VALIDATE leaves the screen with RESULT_CANCELED. Every other item jumps to the page
		// whose index equals the item's ordinal, so the enum order must match the page order.
		switch (item)
		{
			case VALIDATE:
				onBackPressed(RESULT_CANCELED);
				break;
			default:
				viewPager.setCurrentItem(item.ordinal());
				break;
		}
	}

}
