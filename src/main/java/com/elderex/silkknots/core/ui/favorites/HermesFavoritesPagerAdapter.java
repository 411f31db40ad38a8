/*
 * Pages favorites and always shows at least one page: subclasses report the real item count and
 * build each page, and an empty set shows a single HermesFavoritesFragment placeholder.
 */
package com.elderex.silkknots.core.ui.favorites;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public abstract class HermesFavoritesPagerAdapter extends FragmentStatePagerAdapter {

   public HermesFavoritesPagerAdapter(FragmentManager fm) {
      super(fm);
   }

   @Override
   public int getCount() {
      int count = getRealCount();
      // Zero and negative real counts both produce the one placeholder page.
      return count > 0 ? count : 1;
   }

   @Override
   public Fragment getItem(int position) {
      return getRealCount() <= 0 ? new HermesFavoritesFragment()
            : getFragment(position);
   }

   public abstract Fragment getFragment(int position);

   public abstract int getRealCount();
}
