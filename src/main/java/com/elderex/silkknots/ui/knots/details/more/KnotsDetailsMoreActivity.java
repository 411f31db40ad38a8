/*
 * Opens an info panel for one knot. prepare packs the knot into an intent, onCreate records a
 * screen view, and getDetailsFragment passes the activity's extras, including that knot, to a new
 * KnotsDetailsMoreFragment as its arguments.
 */
package com.elderex.silkknots.ui.knots.details.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elderex.silkknots.core.data.model.KnotBO;
import com.elderex.silkknots.core.tracking.GoogleAnalyticsHelper;
import com.elderex.silkknots.core.ui.more.HermesMoreActivity;
import com.elderex.silkknots.core.ui.more.HermesMoreFragment;

public class KnotsDetailsMoreActivity extends HermesMoreActivity
{
	public static final String EXTRA_KNOT_ITEM = "EXTRA_KNOT_ITEM";
	
	public static Intent prepare(Context context, KnotBO knot)
	{
		Intent i = new Intent(context, KnotsDetailsMoreActivity.class);
		i.putExtra(EXTRA_KNOT_ITEM, knot);
		return i;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		GoogleAnalyticsHelper.trackAppView("/knots/info_panel");
	}
	
	@Override
	protected HermesMoreFragment getDetailsFragment()
	{
		HermesMoreFragment knotDetailsMoreFragment = new KnotsDetailsMoreFragment();
		// Wrapping the intent extras in a Bundle gives the fragment the EXTRA_KNOT_ITEM key that
		// it reads back in onCreateViewCustom.
		Bundle bundle = new Bundle(getIntent().getExtras());
		knotDetailsMoreFragment.setArguments(bundle);
		return knotDetailsMoreFragment;
	}
}
