/*
 * Opens the info panel for one collection. prepare builds the launching Intent, carrying the
 * collection as a parcelable extra. onCreate records a screen view. getDetailsFragment hands a
 * copy of the Intent's extras to a CollectionsDetailsMoreFragment, which reads the collection back
 * under the same key.
 */
package com.elderex.silkknots.ui.collections.details.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elderex.silkknots.core.data.model.CollectionBO;
import com.elderex.silkknots.core.tracking.GoogleAnalyticsHelper;
import com.elderex.silkknots.core.ui.more.HermesMoreActivity;
import com.elderex.silkknots.core.ui.more.HermesMoreFragment;

/**
 * Custom {@link HermesMoreActivity}.<br>
 * Show details of the {@link com.elderex.silkknots.core.data.model.CollectionBO}.
 *
 */
public class CollectionsDetailsMoreActivity extends HermesMoreActivity {

    /**
     * Key shared with CollectionsDetailsMoreFragment, which reads the collection from its
     * arguments under this name.
     */
    public static final String EXTRA_COLLECTION_ITEM = "EXTRA_COLLECTION_ITEM";

    public static Intent prepare(Context context, CollectionBO collectionItem) {
        Intent newIntent = new Intent(context, CollectionsDetailsMoreActivity.class);
        newIntent.putExtra(EXTRA_COLLECTION_ITEM, collectionItem);
        return newIntent;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GoogleAnalyticsHelper.trackAppView("/collection/info_panel");
    }

    @Override
    protected HermesMoreFragment getDetailsFragment() {
        CollectionsDetailsMoreFragment fragment = new CollectionsDetailsMoreFragment();
        // The fragment receives every extra that prepare put in, so the activity must be started
        // with an Intent that carries extras, such as the one prepare returns.
        Bundle args = new Bundle(getIntent().getExtras());
        fragment.setArguments(args);
        return fragment;
    }

}
