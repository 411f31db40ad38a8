/*
 * Tests the favorites manager and the timing rules of the lucky card manager. setUp loads the
 * lucky data for the "en" locale and records each uid the lucky listener reports, in order. The
 * lucky tests write launch and last-added timestamps into default shared preferences as now minus
 * an offset. They then call addLucky with the full list and compare the reported uids.
 */
package com.elderex.silkknots.core.managers;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.elderex.silkknots.core.ApplicationHelper;
import com.elderex.silkknots.core.data.DataFactory;
import com.elderex.silkknots.core.data.model.LuckyBO;
import com.elderex.silkknots.core.data.model.LuckysBO;
import com.elderex.silkknots.core.data.model.ModelHelper;
import com.elderex.silkknots.core.ui.HermesContentActivity.HermesType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The favorites toggle and the lucky card discovery rules, with their clock values.
 */
@RunWith(RobolectricTestRunner.class)
public class ManagersTest {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;

    private ApplicationHelper app;
    private SharedPreferences preferences;
    /**
     * Uids the lucky listener reported, in order. JUnit makes a new test instance per test, so
     * each test starts empty.
     */
    private final List<String> found = new ArrayList<>();

    @Before
    public void setUp() {
        app = (ApplicationHelper) RuntimeEnvironment.getApplication();
        preferences = PreferenceManager.getDefaultSharedPreferences(app);
        ModelHelper.parseLuckyWithLocale(app, "en");
        app.luckyManager.setLuckyListener(lucky -> found.add(lucky.uid));
    }

    @Test
    public void favoriteToggleIsStoredAndTold() {
        List<String> told = new ArrayList<>();
        // Logs each change as the uid, + or -, and the set after it.
        app.favoritesManager.addFavoritesListener((type, uid, isRemove, set) -> told.add(uid + (isRemove ? "-" : "+") + set));

        assertEquals(HermesFavoritesManager.FAVORITES_ADDED, app.favoritesManager.updateFavorite(HermesType.KNOTS, "1"));
        // A new manager reads the stored set, so the change was persisted and not only held in
        // memory.
        assertTrue(new HermesFavoritesManager(app).getFavoritesSet(HermesType.KNOTS).contains("1"));
        assertEquals(HermesFavoritesManager.FAVORITES_REMOVED, app.favoritesManager.updateFavorite(HermesType.KNOTS, "1"));
        // An empty uid changes nothing and tells no listener, so told keeps two entries.
        assertEquals(HermesFavoritesManager.FAVORITES_NONE, app.favoritesManager.updateFavorite(HermesType.KNOTS, ""));
        assertTrue(app.favoritesManager.getFavoritesSet(HermesType.KNOTS).isEmpty());
        assertEquals("[1+[1], 1-[]]", told.toString());
    }

    private void launchedAgo(long ago) {
        preferences.edit().putLong(HermesLuckyManager.LUCKY_KEY_LAUNCHED, System.currentTimeMillis() - ago).commit();
    }

    private void lastAddedAgo(long ago) {
        preferences.edit().putLong(HermesLuckyManager.LUCKY_KEY_ADDED, System.currentTimeMillis() - ago).commit();
    }

    @Test
    public void noCardInTheFirstFiveMinutesNorWithinADayOfTheLast() {
        // Four minutes after launch is inside the five-minute wait, so no card is given.
        launchedAgo(4 * MINUTE);
        app.luckyManager.addLucky(LuckysBO.getInstance().lucky);
        assertTrue(found.isEmpty());

        launchedAgo(6 * MINUTE);
        app.luckyManager.addLucky(LuckysBO.getInstance().lucky);
        assertEquals("[l1]", found.toString());

        // A call just after a card gives none, and 23 hours since the last is still under a day.
        app.luckyManager.addLucky(LuckysBO.getInstance().lucky);
        lastAddedAgo(23 * HOUR);
        app.luckyManager.addLucky(LuckysBO.getInstance().lucky);
        assertEquals("[l1]", found.toString());
        assertEquals("l1", app.luckyManager.filterLuckys(LuckysBO.getInstance().lucky).get(0).uid);
    }

    @Test
    public void aVideoCardComesOnlyOnceItsFileIsOnStorage() throws Exception {
        launchedAgo(6 * MINUTE);
        app.luckyManager.addLucky(LuckysBO.getInstance().lucky);
        lastAddedAgo(25 * HOUR);
        app.luckyManager.addLucky(LuckysBO.getInstance().lucky);
        assertEquals("[l1]", found.toString());

        // The video card is whichever of the first two entries has uid l2.
        LuckyBO video = LuckysBO.getInstance().lucky.get(0).uid.equals("l2") ? LuckysBO.getInstance().lucky.get(0) : LuckysBO.getInstance().lucky.get(1);
        // An empty file at the card's path in the video folder is enough for the card to count as
        // on storage.
        File file = DataFactory.getFileFromSDCard(DataFactory.getVideoFolder(null), video.getMainData(app));
        file.getParentFile().mkdirs();
        assertTrue(file.createNewFile());
        // With the file present, the same call now reports l2.
        app.luckyManager.addLucky(LuckysBO.getInstance().lucky);
        assertEquals("[l1, l2]", found.toString());
    }

    @Test
    public void onceAllAreFoundTheCycleWaitsTwoDaysThenStartsAgain() {
        Set<String> all = Set.of("l1", "l2");
        // Both cards are marked as found, which completes the cycle.
        preferences.edit().putStringSet(HermesLuckyManager.LUCKY_KEY_UID, all).commit();
        launchedAgo(6 * MINUTE);
        // 47 hours is under the two-day wait, so l1 is not given again.
        lastAddedAgo(47 * HOUR);
        app.luckyManager.addLucky(LuckysBO.getInstance().lucky);
        assertFalse(found.contains("l1"));

        lastAddedAgo(49 * HOUR);
        app.luckyManager.addLucky(LuckysBO.getInstance().lucky);
        // After 49 hours the found set starts over with only the card just given.
        assertEquals("[l1]", found.toString());
        assertEquals(Set.of("l1"), preferences.getStringSet(HermesLuckyManager.LUCKY_KEY_UID, null));

        // A card found once and since dropped from the data does not hold the cycle back.
        preferences.edit().putStringSet(HermesLuckyManager.LUCKY_KEY_UID, Set.of("l1", "l2", "gone")).commit();
        lastAddedAgo(49 * HOUR);
        app.luckyManager.addLucky(LuckysBO.getInstance().lucky);
        assertEquals("[l1, l1]", found.toString());
    }
}
