/*
 * Hosts the filter list as a full-screen HermesFiltersFragment, stores the user's choice in the
 * inherited filterResult and then closes. show starts it with the caller's class name and the
 * filter key groups, which become the fragment's arguments. The fragment reports a pick through
 * HermesFiltersListener, and each callback leads into setFilterResult. A tap on the content view
 * behaves like back.
 */
package com.elderex.silkknots.core.ui.filters;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.zenmevex.lamkit.ui.activity.LamKitFragmentActivity;
import com.elderex.silkknots.core.ui.HermesActivity;

import java.util.ArrayList;

public class HermesFiltersActivity extends HermesActivity implements View.OnClickListener, HermesFiltersFragment.HermesFiltersListener {

   public static final int FILTER_REQUEST_CODE = 20747;
   public static final String RESULT_FILTER_FAVORITE = "RESULT_FILTER_FAVORITE";
   public static final String RESULT_FILTER_ALL = "RESULT_FILTER_ALL";
   public static final String FILTER_DATA = "FILTER_DATA";

   /**
    * The caller's class name is passed so the fragment can choose the analytics category for its
    * event.
    */
   public static void show(HermesActivity activity, ArrayList<ArrayList<String>> elements) {
      Intent intent = new Intent(activity, HermesFiltersActivity.class);
      intent.putExtra(HermesFiltersFragment.EXTRA_CLASSNAME, activity.getClass().getName());
      intent.putExtra(HermesFiltersFragment.EXTRA_ELEMENTS, elements);
      activity.startActivity(intent, LamKitFragmentActivity.ActivityAnimations.TRANSITION_FROM_RIGHT);
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Clicks that no child view consumes reach the content view and close the screen.
      findViewById(android.R.id.content).setOnClickListener(this);
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      HermesFiltersFragment fragment = HermesFiltersFragment.generateFilterFragment(this, getIntent().getExtras());
      fragment.setFiltersListener(this);
      transaction.replace(android.R.id.content, fragment);
      transaction.commit();
   }

   @Override
   public void onBackPressed() {
      onBackPressed(RESULT_CANCELED);
   }

   /**
    * Picking the filter already in effect switches back to RESULT_FILTER_ALL; the match ignores
    * case. With "neck" active, choosing "neck" gives ALL, while choosing "head" gives "head".
    * filterResult must be non-null here.
    */
   private void setFilterResult(String result) {
      if (!filterResult.equalsIgnoreCase(result)) {
         filterResult = result;
      } else {
         filterResult = RESULT_FILTER_ALL;
      }
      // Calls the superclass directly; this activity's onBackPressed routes to
      // onBackPressed(RESULT_CANCELED) instead.
      super.onBackPressed();
   }

   @Override
   public void onFilterAll() {
      setFilterResult(RESULT_FILTER_ALL);
   }

   @Override
   public void onFilterCustom(String filter) {
      setFilterResult(filter);
   }

   @Override
   public void onFilterFavorites() {
      setFilterResult(RESULT_FILTER_FAVORITE);
   }

   @Override
   public void onClick(View view) {
      onBackPressed();
   }
}
