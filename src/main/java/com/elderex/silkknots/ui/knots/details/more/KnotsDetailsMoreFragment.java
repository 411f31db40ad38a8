/*
 * Builds the body of a knot's info panel from the parcelled knot in its arguments: an info text,
 * an optional button to the scarf's collection, and a shop button. onCreateViewCustom must run
 * before onClick, because it sets knotItem and collectionPosition. The click handler then reads
 * them either to share the knot's SKU list or to reopen the collection details at the matching
 * position.
 */
package com.elderex.silkknots.ui.knots.details.more;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zenmevex.lamkit.ui.activity.LamKitFragmentActivity;
import com.elderex.silkknots.R;
import com.elderex.silkknots.core.data.model.CollectionBO;
import com.elderex.silkknots.core.data.model.CollectionsBO;
import com.elderex.silkknots.core.data.model.KnotBO;
import com.elderex.silkknots.core.tracking.GoogleAnalyticsHelper;
import com.elderex.silkknots.core.ui.more.HermesMoreFragment;
import com.elderex.silkknots.ui.collections.details.CollectionsDetailsActivity;

import java.util.ArrayList;

public class KnotsDetailsMoreFragment extends HermesMoreFragment
{
	/**
	 * Tags stored on the generated buttons. onClick switches on them to choose the action.
	 */
	public static final int TAG_STORES = 0;
	public static final int TAG_SCARF = 1;

	private KnotBO knotItem;
	/**
	 * Index of the knot's scarf in the shared collection list. It stays -1 when scarfId is empty
	 * or no collection id matches it.
	 */
	private int collectionPosition = -1;
	
	@Override
	protected void onCreateViewCustom(LayoutInflater inflater, LinearLayout generateTextLayout, LinearLayout generateButtonLayout)
	{
		knotItem = getArguments().getParcelable(KnotsDetailsMoreActivity.EXTRA_KNOT_ITEM);
		
		if (!TextUtils.isEmpty(knotItem.scarfId))
		{
			CollectionsBO collection = CollectionsBO.getInstance();
			ArrayList<CollectionBO> datas = collection.getCollection();
			CollectionBO collectionItem;
			for (int i = 0; i < datas.size(); i++)
			{
				collectionItem = datas.get(i);
				// Ids are compared without regard to case, and the first match wins.
				if (collectionItem.getId().equalsIgnoreCase(knotItem.scarfId))
				{
					collectionPosition = i;
					break;
				}
			}
		}
		
		generateTextView(inflater, knotItem.knotInfoSize);
		
		// The scarf button depends only on scarfId being set, not on a match being found, so
		// collectionPosition can still be -1 when the button is tapped.
		boolean hasScarf = (!TextUtils.isEmpty(knotItem.scarfId));
		if (hasScarf)
		{
			generateButton(inflater, getString(R.string.hermes_knots_goto_args, knotItem.getDescriptionLong(getHermesActivity())), TAG_SCARF, false);
		}
		
		generateButton(inflater, getString(R.string.hermes_more_shop), TAG_STORES, true);
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		Integer tag = (Integer)v.getTag();
		// Views with no tag do nothing here; tagged buttons carry one of the TAG constants.
		if (tag != null)
		{
			switch (tag)
			{
				case TAG_STORES:
					
					GoogleAnalyticsHelper.trackEvent("Knot", "redirect", "Store");
					
					// Joins the SKUs with commas and no trailing comma. For example, ["A","B","C"]
					// gives "A,B,C", and an empty list gives "".
					StringBuilder builder = new StringBuilder();
					for (int i = 0; i < knotItem.SKU.size(); i++)
					{
						String sku = knotItem.SKU.get(i);
						builder.append(sku);
						if (i < (knotItem.SKU.size() - 1))
						{
							builder.append(",");
						}
					}
					super.share(builder.toString());
					// The panel closes once the SKU string has been handed to share.
					getActivity().finish();
					break;
					
				case TAG_SCARF:
					
					GoogleAnalyticsHelper.trackEvent("Knot", "redirect", "Collection");
					
					getHermesActivity().launchPreviousIntent(CollectionsDetailsActivity.class.getName(), collectionPosition, LamKitFragmentActivity.ActivityAnimations.TRANSITION_FROM_RIGHT);
					break;
			}
		}
	}
}
