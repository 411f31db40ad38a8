/*
 * Supplies the placeholder page shown when there are no favorites: an inflated empty layout whose
 * image is chosen by device class and screen density.
 */
package com.elderex.silkknots.core.ui.favorites;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elderex.silkknots.R;
import com.elderex.silkknots.core.ApplicationHelper;
import com.elderex.silkknots.core.ui.HermesFragment;

public class HermesFavoritesFragment extends HermesFragment {

   public HermesFavoritesFragment() {
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return generateEmptyView(getResources(), inflater, container, savedInstanceState);
   }

   /**
    * Static and needing only resources and an inflater, so no fragment instance is required. The
    * large image goes to tablets and to any screen of 320 dpi (xhigh) or more, so a 480 dpi phone
    * gets it and a 240 dpi phone gets the normal one.
    */
   public static View generateEmptyView(Resources res, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.hermes_empty_fragment, container, false);
      ImageView image = (ImageView) view.findViewById(R.id.hermes_empty_imageview);
      int density = res.getDisplayMetrics().densityDpi;
      if (ApplicationHelper.getInstance().isTablet || density >= DisplayMetrics.DENSITY_XHIGH) {
         image.setImageResource(R.drawable.hermes_favorites_empty_large);
      } else {
         image.setImageResource(R.drawable.hermes_favorites_empty);
      }
      return view;
   }
}
