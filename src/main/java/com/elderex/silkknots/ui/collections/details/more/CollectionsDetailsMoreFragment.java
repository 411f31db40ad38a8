/*
 * Fills the collection info panel. onCreateViewCustom reads the collection from the arguments and
 * finds the index of its knot in the shared KnotsBO list. It then adds text rows for type, fabric,
 * reference, colors and design, followed by a knot button and a shop button tagged TAG_KNOT and
 * TAG_STORES. onClick dispatches on those tags. It uses the collectionItem and knotPosition fields
 * set during view creation, so view creation must run before any click.
 */
package com.elderex.silkknots.ui.collections.details.more;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zenmevex.lamkit.ui.activity.LamKitFragmentActivity;
import com.elderex.silkknots.R;
import com.elderex.silkknots.core.data.model.CollectionBO;
import com.elderex.silkknots.core.data.model.KnotBO;
import com.elderex.silkknots.core.data.model.KnotsBO;
import com.elderex.silkknots.core.tracking.GoogleAnalyticsHelper;
import com.elderex.silkknots.core.ui.more.HermesMoreFragment;
import com.elderex.silkknots.ui.knots.details.KnotsDetailsActivity;

import java.util.ArrayList;

/**
 * Fragment used by {@link com.elderex.silkknots.ui.collections.details.more.CollectionsDetailsMoreActivity}.<br>
 *
 */
public class CollectionsDetailsMoreFragment extends HermesMoreFragment {

    /**
     * View tags that onClick switches on; each generated button carries one of them.
     */
    public static final int TAG_STORES = 0;
    public static final int TAG_KNOT = 1;

    /**
     * -1 when the collection has no knot or no knot id matches; the knot button is then left out.
     */
    private int knotPosition;
    private CollectionBO collectionItem;

    @Override
    protected void onCreateViewCustom(LayoutInflater inflater, LinearLayout textLayout, LinearLayout buttonLayout) {
        // The arguments must hold the collection under EXTRA_COLLECTION_ITEM, as
        // getDetailsFragment in the activity provides; the knotId check below dereferences it.
        collectionItem = getArguments().getParcelable(CollectionsDetailsMoreActivity.EXTRA_COLLECTION_ITEM);
        // Reset on every view creation so a match from an earlier view is not kept.
        knotPosition = -1;
        if (TextUtils.isEmpty(collectionItem.knotId) == false) {
            ArrayList<KnotBO> knots = KnotsBO.getInstance().getKnots();
            for (int i = 0; i < knots.size(); i++) {
                KnotBO knot = knots.get(i);
                // The match ignores case and the first hit wins: a knotId of "ab" matches a knot
                // whose id is "AB" at index 3 and sets knotPosition to 3.
                if (knot.getId().equalsIgnoreCase(collectionItem.knotId)) {
                    knotPosition = i;
                    break;
                }
            }
        }
        StringBuilder sb = new StringBuilder();
        // The reference row is the ref label, a space and the SKU; without a SKU, an empty string
        // is passed to generateTextView for that row.
        if (TextUtils.isEmpty(collectionItem.SKU) == false) {
            sb.append(getString(R.string.hermes_general_ref)).append(" ").append(collectionItem.SKU);
        }
        generateTextView(inflater, collectionItem.type);
        generateTextView(inflater, collectionItem.fabric);
        generateTextView(inflater, sb.toString());
        generateTextView(inflater, collectionItem.colors);
        generateTextView(inflater, collectionItem.design);

        boolean hasKnot = (knotPosition >= 0);
        if (hasKnot) {
            // Knot button only when the knot id matches a knot, so TAG_KNOT is never clicked for a
            // collection without one.
            generateButton(inflater, getString(R.string.hermes_collection_goto_args, collectionItem.getDescriptionLong(getHermesActivity())), TAG_KNOT, false);

        }
        // The shop button is added on every call and comes last, with true as the final argument
        // where the knot button passes false.
        generateButton(inflater, getString(R.string.hermes_more_shop), TAG_STORES, true);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first. Only views whose tag is a non-null Integer are
        // dispatched here.
        super.onClick(v);

        Integer tag = (Integer) v.getTag();
        if (tag != null) {
            switch (tag) {
                case TAG_STORES:
                    GoogleAnalyticsHelper.trackEvent("Collection", "redirect", "Store");
                    // Shares the collection's SKUforURL and then closes the panel activity.
                    share(collectionItem.SKUforURL);
                    getActivity().finish();
                    break;
                case TAG_KNOT:
                    GoogleAnalyticsHelper.trackEvent("Collection", "redirect", "Knot");
                    // Returns to the knot details screen at the index found in onCreateViewCustom.
                    getHermesActivity().launchPreviousIntent(KnotsDetailsActivity.class.getName(), knotPosition, LamKitFragmentActivity.ActivityAnimations.TRANSITION_FROM_RIGHT);
                    break;
            }
        }
    }

}
