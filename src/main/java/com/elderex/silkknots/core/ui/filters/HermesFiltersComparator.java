/*
 * Orders strings by their position in a fixed list that each subclass supplies, one list for sizes
 * and one for types.
 */
package com.elderex.silkknots.core.ui.filters;

import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public abstract class HermesFiltersComparator implements Comparator<String> {

   protected List<String> mList;

   public HermesFiltersComparator() {
      // getFilterList runs inside the superclass constructor, before subclass fields exist, so
      // implementations must build the list from locals, as both shown here do.
      this.mList = getFilterList();
   }

   @Override
   public int compare(String lhs, String rhs) {
      // Difference of indices: compare("90", "gavroche") is 2 - 0 = 2, so 90 sorts after gavroche;
      // a string missing from the list has index -1 and sorts before every listed one.
      return mList.indexOf(lhs) - mList.indexOf(rhs);
   }

   protected abstract List<String> getFilterList();

   public static class HermesFiltersComparatorSize extends HermesFiltersComparator {

      @Override
      protected List<String> getFilterList() {
         List<String> mList = new LinkedList<String>();
         mList.add("gavroche");
         mList.add("70");
         mList.add("90");
         mList.add("140");
         mList.add("twilly");
         mList.add("mtwilly");
         mList.add("rings");
         return mList;
      }
   }

   public static class HermesFiltersComparatorType extends HermesFiltersComparator {

      @Override
      protected List<String> getFilterList() {
         List<String> mList = new LinkedList<String>();
         mList.add("chest");
         mList.add("neck");
         mList.add("head");
         return mList;
      }
   }
}
