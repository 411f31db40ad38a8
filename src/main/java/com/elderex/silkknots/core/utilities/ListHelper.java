package com.elderex.silkknots.core.utilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Null-safe list helpers used by the models and the screens.
 */
public class ListHelper {

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * A list holding the given number of empty lists.
     */
    public static ArrayList<ArrayList<String>> initList(int size) {
        ArrayList<ArrayList<String>> list = new ArrayList<ArrayList<String>>(size);
        for (int i = 0; i < size; i++) {
            list.add(new ArrayList<String>());
        }
        return list;
    }

    /**
     * Adds the element once: null and an element already held are left out.
     */
    public static void addElement(List<String> list, String element) {
        if (list != null && element != null && !list.contains(element)) {
            list.add(element);
        }
    }

    /**
     * The element at the index, or null for a null list or an index out of range.
     */
    public static String getElement(List<String> list, int index) {
        if (list == null || index < 0 || index >= list.size()) {
            return null;
        }
        return list.get(index);
    }

    public static boolean containsElement(List<String> list, String element) {
        return list != null && list.contains(element);
    }
}
