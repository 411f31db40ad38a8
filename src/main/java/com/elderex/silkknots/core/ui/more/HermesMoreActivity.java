package com.elderex.silkknots.core.ui.more;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.elderex.silkknots.core.ui.HermesActivity;

/**
 * Shows a details fragment over the activity's root content view, and any tap on that root view
 * closes the activity through onBackPressed(RESULT_CANCELED).
 */
public abstract class HermesMoreActivity extends HermesActivity implements View.OnClickListener {

    protected FrameLayout content;

    @Override
    public void onBackPressed() {
        onBackPressed(RESULT_CANCELED);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        content = (FrameLayout)findViewById(android.R.id.content);
        content.setOnClickListener(this);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Replaces the fragment on every onCreate, so after a configuration change the new one
        // takes the place of the restored one.
        fragmentTransaction.replace(android.R.id.content, getDetailsFragment());
        fragmentTransaction.commit();

    }

    @Override
    public void onClick(View v) {
        onBackPressed(RESULT_CANCELED);
    }

    /**
     * Called once per onCreate; the returned fragment fills android.R.id.content.
     */
    protected abstract HermesMoreFragment getDetailsFragment();

}
