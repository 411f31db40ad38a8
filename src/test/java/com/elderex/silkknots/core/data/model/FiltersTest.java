/*
 * Tests the knot and collection filters under Robolectric. Each test throws away the Gson result
 * and then reads the static KnotsBO and CollectionsBO methods, so it relies on parsing making that
 * data current. A favorite is set through the application's favorites manager, and the results are
 * compared as ordered id lists.
 */
package com.elderex.silkknots.core.data.model;

import com.elderex.silkknots.core.ApplicationHelper;
import com.elderex.silkknots.core.ui.HermesContentActivity.HermesType;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The filter rules the grids and pagers rest on: all, favorites, a key, and the keys offered.
 */
@RunWith(RobolectricTestRunner.class)
public class FiltersTest {

    /**
     * Keeps result order, so the assertions check order as well as membership.
     */
    private static List<Integer> knotIds(List<KnotBO> knots) {
        List<Integer> ids = new ArrayList<>();
        for (KnotBO knot : knots) {
            ids.add(knot.uid);
        }
        return ids;
    }

    private static List<String> collectionIds(List<CollectionBO> collections) {
        List<String> ids = new ArrayList<>();
        for (CollectionBO collection : collections) {
            ids.add(collection.getId());
        }
        return ids;
    }

    @Test
    public void knotsFilterByAllFavoritesSizeAndBodyPart() {
        // Knots are listed out of order, and the ALL result 1, 2, 3 follows androidDisplayOrder.
        new Gson().fromJson("{knots:[{uid:3,androidDisplayOrder:3,scarfSize:['90'],scarfBodyPart:['neck']},"
                + "{uid:1,androidDisplayOrder:1,scarfSize:['70'],scarfBodyPart:['head']},"
                + "{uid:2,androidDisplayOrder:2,scarfSize:['twilly','90'],scarfBodyPart:['chest']}]}", KnotsBO.class);
        ApplicationHelper.getInstance().favoritesManager.updateFavorite(HermesType.KNOTS, "2");

        assertEquals(Arrays.asList(1, 2, 3), knotIds(KnotsBO.getFilteredResults("RESULT_FILTER_ALL")));
        assertEquals(Arrays.asList(2), knotIds(KnotsBO.getFilteredResults("RESULT_FILTER_FAVORITE")));
        // A key matches any of a knot's sizes: knot 2 lists "90" second and still matches.
        assertEquals(Arrays.asList(2, 3), knotIds(KnotsBO.getFilteredResults("90")));
        assertEquals(Arrays.asList(1), knotIds(KnotsBO.getFilteredResults("head")));
    }

    @Test
    public void knotFilterKeysAreTheFirstSizeAndBodyPartInTheirFixedOrder() {
        new Gson().fromJson("{knots:[{uid:1,scarfSize:['twilly'],scarfBodyPart:['head']},"
                + "{uid:2,scarfSize:['90','rings'],scarfBodyPart:['chest']},{uid:3,scarfSize:['gavroche'],scarfBodyPart:['head']}]}", KnotsBO.class);

        // Only each knot's first size is offered, so "rings" of knot 2 is missing. Keys follow a
        // fixed order (gavroche, 90, twilly), not the knots' order. The body part head, on two
        // knots, appears once.
        assertEquals(Arrays.asList(Arrays.asList("gavroche", "90", "twilly"), Arrays.asList("chest", "head")), KnotsBO.getFilterKeys());
    }

    @Test
    public void collectionsFilterByAllFavoritesAndSize() {
        new Gson().fromJson("{collection:[{uid:11,displayOrder:2,scarfSize:['rings']},"
                + "{uid:10,displayOrder:1,scarfSize:['90','140']}]}", CollectionsBO.class);
        ApplicationHelper.getInstance().favoritesManager.updateFavorite(HermesType.COLLECTIONS, "11");

        assertEquals(Arrays.asList("10", "11"), collectionIds(CollectionsBO.getFilteredCollections("RESULT_FILTER_ALL")));
        assertEquals(Arrays.asList("11"), collectionIds(CollectionsBO.getFilteredCollections("RESULT_FILTER_FAVORITE")));
        // "140" is the second size of collection 10 and still filters it.
        assertEquals(Arrays.asList("10"), collectionIds(CollectionsBO.getFilteredCollections("140")));
        // Only the first size of each collection becomes a key, so "140" is not offered.
        assertEquals(Arrays.asList(Arrays.asList("90", "rings")), CollectionsBO.getFilterKeys());
    }
}
