/*
 * Drives the knot screens from home under Robolectric. setUp installs a browser and a chooser in
 * Host, launches the splash screen and keeps home; each test reaches the grid from home's knots
 * button and the details from a grid cell. Grid cells are KnotView instances found by walking the
 * view tree, and the file a cell was last given is read from its private toDisplay field, which is
 * how the tests follow frame animations. Pager pages are told apart by their left edge, while
 * header, footer and layer items are read through HermesContentActivity fields. Tests check texts,
 * selection, captured intents, video playback and the back stack after rotation and the logo.
 */
package com.elderex.silkknots.ui.knots;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.elderex.silkknots.R;
import com.elderex.silkknots.core.data.model.KnotsBO;
import com.elderex.silkknots.core.expensionPack.ObbExpansionsManager;
import com.elderex.silkknots.core.managers.HermesFavoritesManager;
import com.elderex.silkknots.core.ui.HermesContentActivity;
import com.elderex.silkknots.core.ui.filters.HermesFiltersActivity;
import com.elderex.silkknots.core.ui.views.HermesLayerBottomLayout.LayerContainerItem;
import com.elderex.silkknots.host.Host;
import com.elderex.silkknots.ui.collections.details.CollectionsDetailsActivity;
import com.elderex.silkknots.ui.home.HomeActivity;
import com.elderex.silkknots.ui.knots.details.KnotDetailsImageView;
import com.elderex.silkknots.ui.knots.details.KnotsDetailsActivity;
import com.elderex.silkknots.ui.knots.details.films.KnotsDetailsPlayerActivity;
import com.elderex.silkknots.ui.knots.details.more.KnotsDetailsMoreActivity;
import com.elderex.silkknots.ui.knots.details.saw.KnotsDetailsSawActivity;
import com.elderex.silkknots.ui.knots.details.saw.KnotsSawView;
import com.elderex.silkknots.ui.knots.grid.KnotsGridActivity;
import com.elderex.silkknots.ui.splashscreen.SplashScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The knot screens from home: grid, filters, details, film, steps, info panel, logo.
 */
@RunWith(RobolectricTestRunner.class)
public class KnotsTest {

    /**
     * Kept so the logo test can check that the very same home comes back.
     */
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        // Browser and chooser are installed before launch, so every store link and share can be
        // captured with Host.nextExternalIntent.
        Host.installBrowser();
        Host.installChooser();
        Host.launch(SplashScreenActivity.class);
        home = Host.waitForTop(HomeActivity.class);
    }

    private static void tap(View view) {
        // performClick returns true only when a click listener ran, so a view without one fails
        // the test; the step then lets the click's work run.
        assertTrue(view.performClick());
        Host.step();
    }

    private KnotsGridActivity grid() {
        tap(home.findViewById(R.id.hermes_home_knots));
        return Host.waitForTop(KnotsGridActivity.class);
    }

    /** Taps a cell of the grid (its knot view) and gives the details screen it opens. */
    private static KnotsDetailsActivity tapCell(KnotView cell) {
        // The knot view sits three levels inside the grid item, and the grid is one level above
        // that item, so these counts follow the cell layout.
        GridView grid = (GridView) cell.getParent().getParent().getParent().getParent();
        View item = (View) cell.getParent().getParent().getParent();
        // performItemClick returns true only when the grid's item listener ran.
        assertTrue(grid.performItemClick(item, grid.getPositionForView(item), 0));
        return Host.waitForTop(KnotsDetailsActivity.class);
    }

    private static List<KnotView> knotViews(Activity activity) {
        List<KnotView> views = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), views);
        return views;
    }

    private static void collect(View view, List<KnotView> out) {
        // A KnotView is collected and its children are not searched.
        if (view instanceof KnotView) {
            out.add((KnotView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The image file a knot view was last given to show. */
    private static String shown(AbstractKnotView view) {
        // Read by reflection from the private field toDisplay, so a rename there breaks these
        // tests.
        return ReflectionHelpers.getField(view, "toDisplay");
    }

    /** Waits until the view has been given three frames and shows one; gives their folder. */
    private static File waitForFrames(KnotView view) {
        Set<String> frames = new HashSet<>();
        // frames.add is true only for a file not seen before, and && stops there, so the wait ends
        // on the poll that adds the third distinct file while a drawable is set.
        Host.waitFor(() -> frames.add(shown(view)) && frames.size() == 3 && view.getDrawable() != null);
        // The folder of the last frame shown.
        return new File(shown(view)).getParentFile();
    }

    private static String footer(HermesContentActivity activity) {
        return ((TextView) activity.findViewById(R.id.hermes_common_footer_content)).getText().toString();
    }

    private static String header(HermesContentActivity activity) {
        return ((TextView) activity.findViewById(R.id.hermes_common_header_title)).getText().toString();
    }

    /** The page a pager shows. */
    private static View page(HermesContentActivity activity) {
        ViewPager pager = activity.viewPager;
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page in view is the child whose left edge equals the current item times the
            // pager width, e.g. item 1 on a 320 px pager sits at 320; with no such child, null.
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    private static ImageView pageImage(KnotsDetailsSawActivity steps) {
        return page(steps).findViewById(R.id.hermes_knots_details_view);
    }

    private static View button(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the label, ignoring case; the
        // first match in tree order is used.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    private static View layer(HermesContentActivity activity, LayerContainerItem item) {
        return activity.containerLayerContent.getViewForLayerItem(item);
    }

    @Test
    public void theGridPlaysTheOptimizedFramesShowsTheOtherImageAndOpensTheTappedKnot() {
        // The start's resizer has written the six frames beside the folder's .nomedia.
        File optimized = new File(Environment.getExternalStorageDirectory(), "hermes/Knot/GridAnimations_Optimized/classic_grid");
        // The grid is opened only after the folder holds seven entries, so its first cell plays
        // the optimized copies.
        Host.waitFor(() -> optimized.list() != null && optimized.list().length == 7);
        KnotsGridActivity grid = grid();

        assertEquals("Knots", header(grid));
        assertEquals("2", footer(grid));
        List<KnotView> cells = knotViews(grid);
        assertEquals(2, cells.size());
        // The first cell's frames come from the optimized folder.
        assertEquals(optimized, waitForFrames(cells.get(0)));
        // The second cell shows a single image, so only its drawable is awaited.
        Host.waitFor(() -> cells.get(1).getDrawable() != null);

        // Tapping the second cell opens that knot's details.
        assertEquals("Twisted", header(tapCell(cells.get(1))));
    }

    /** Opens the filters from the footer and taps the one with the label. */
    private static void filter(KnotsGridActivity grid, String label) {
        tap(grid.findViewById(R.id.hermes_common_footer_filter));
        tap(button(Host.waitForTop(HermesFiltersActivity.class), label));
        // Choosing a filter returns to the same grid instance; the step lets it refresh.
        assertSame(grid, Host.waitForTop(KnotsGridActivity.class));
        Host.step();
    }

    @Test
    public void aFilterNarrowsTheGridAndMarksItsButtonTheSameOneAgainGoesBackToAll() {
        KnotsGridActivity grid = grid();
        View button = grid.findViewById(R.id.hermes_common_footer_filter);
        tap(button);
        HermesFiltersActivity filters = Host.waitForTop(HermesFiltersActivity.class);
        ViewGroup keys = filters.findViewById(R.id.hermes_filters_container);
        List<String> labels = new ArrayList<>();
        // Only TextView children of the container count, so the All key, found by text below, is
        // not in this list.
        for (int i = 0; i < keys.getChildCount(); i++) {
            if (keys.getChildAt(i) instanceof TextView) {
                labels.add(((TextView) keys.getChildAt(i)).getText().toString());
            }
        }
        assertEquals("[Scarf 90, Twilly, Neck, Head]", labels.toString());
        assertNotNull(button(filters, "All"));
        // Back leaves the filters without choosing one.
        Host.back();

        // A filter leaves one knot and marks the footer's filter button selected.
        filter(grid, "Scarf 90");
        assertEquals("1", footer(grid));
        assertTrue(button.isSelected());
        List<KnotView> cells = knotViews(grid);
        assertEquals(1, cells.size());
        // Alone on screen, the animated knot still plays.
        waitForFrames(cells.get(0));
        // The details of a filtered grid page only through that one knot.
        assertEquals("1 / 1", footer(tapCell(cells.get(0))));
        Host.back();

        // Choosing the active filter again clears it: two knots and the button no longer selected.
        filter(grid, "Scarf 90");
        assertEquals("2", footer(grid));
        assertFalse(button.isSelected());

        // Favorites is empty here, so the grid counts 0, shows its empty image and has no knot
        // views.
        filter(grid, "Favorites");
        assertEquals("0", footer(grid));
        assertNotNull(grid.findViewById(R.id.hermes_empty_imageview));
        assertTrue(knotViews(grid).isEmpty());
    }

    @Test
    public void theDetailsPageThroughTheKnotsKeepTheFavoritesShareAndOpenTheInfoPanel() {
        KnotsDetailsActivity details = tapCell(knotViews(grid()).get(0));
        assertEquals("Classic", header(details));
        assertEquals("1 / 2", footer(details));
        tap(details.findViewById(R.id.hermes_common_layer_right));
        assertEquals("Twisted", header(details));
        assertEquals("2 / 2", footer(details));
        tap(details.findViewById(R.id.hermes_common_layer_left));
        assertEquals("Classic", header(details));

        View favorite = layer(details, LayerContainerItem.FAVORITES);
        tap(favorite);
        assertTrue(favorite.isSelected());
        assertEquals("Knot added to your favorites", ShadowToast.getTextOfLatestToast());
        // The favorites manager reads the same stored set: after one tap it holds the first knot's
        // id as a string.
        assertEquals(Set.of("1"), new HermesFavoritesManager(RuntimeEnvironment.getApplication()).getFavoritesSet(HermesContentActivity.HermesType.KNOTS));
        tap(favorite);
        assertFalse(favorite.isSelected());
        assertEquals("Knot removed from your favorites", ShadowToast.getTextOfLatestToast());

        tap(layer(details, LayerContainerItem.SHARE));
        // The share goes through a chooser that wraps the send intent in EXTRA_INTENT.
        Intent chooser = Host.nextExternalIntent();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Learn how to tie the Classic knot\nhttps://www.example.com/share/knots/en/1", share.getStringExtra(Intent.EXTRA_TEXT));

        tap(layer(details, LayerContainerItem.MORE));
        Host.waitForTop(KnotsDetailsMoreActivity.class);
    }

    @Test
    public void theFilmPlaysPausesRestartsRewindsShowsItsProgressAndClosesAtItsEnd() throws Exception {
        KnotsDetailsActivity details = tapCell(knotViews(grid()).get(0));
        // Buttons on a details page are found by their tag, a string resource id.
        tap(page(details).findViewWithTag(R.string.hermes_knots_see_film));
        KnotsDetailsPlayerActivity film = Host.waitForTop(KnotsDetailsPlayerActivity.class);
        VideoView video = film.findViewById(R.id.hermes_common_video_player);
        // The film path ends with the knot's film inside the expansion files.
        assertTrue(shadowOf(video).getVideoPath().endsWith("/Knot/BackFilm/classic_film.mp4"));
        MediaPlayer player = Host.playVideo(video);
        assertTrue(video.isPlaying());

        Host.runFor(3000);
        Host.showVideoPosition(video, player);
        ProgressBar progress = film.findViewById(R.id.hermes_common_video_progress);
        Host.waitFor(() -> progress.getProgress() == 50);
        // A tap on the video pauses it and shows the pause hint; a second tap resumes.
        tap(video);
        assertFalse(video.isPlaying());
        assertEquals(View.VISIBLE, film.findViewById(R.id.hermes_common_video_player_pause_hint).getVisibility());
        tap(video);
        assertTrue(video.isPlaying());
        int position = video.getCurrentPosition();
        tap(film.findViewById(R.id.hermes_common_video_rollback));
        // Rollback steps the position back by 2000 ms.
        assertEquals(position - 2000, video.getCurrentPosition());
        // Previous restarts the film at 0.
        tap(film.findViewById(R.id.hermes_common_video_previous));
        assertEquals(0, video.getCurrentPosition());

        // Letting the clock run on plays the film to its end, which closes the player and returns
        // to the same details.
        Host.runFor(3000);
        assertSame(details, Host.waitForTop(KnotsDetailsActivity.class));
    }

    @Test
    public void theStepsShowOnePagePerPictureStepJumpToTheTappedStepAndValidateCloses() {
        KnotsDetailsActivity details = tapCell(knotViews(grid()).get(0));
        tap(page(details).findViewWithTag(R.string.hermes_knots_see_pictures));
        KnotsDetailsSawActivity steps = Host.waitForTop(KnotsDetailsSawActivity.class);
        assertEquals("Classic", header(steps));
        // One page per picture step: three for Classic.
        assertEquals(3, steps.viewPager.getAdapter().getCount());
        // The animation page plays its frames once and stays on the last.
        String lastFrame = ObbExpansionsManager.getInstance().getFile("Knot/SawAnimations/classic_mosaic/003.png").getPath();
        // The wait compares the animation page's last given file with the path the expansion
        // manager resolves for the folder's last frame.
        Host.waitFor(() -> lastFrame.equals(shown((KnotsSawView) pageImage(steps))) && pageImage(steps).getDrawable() != null);

        // The TWO layer jumps to page index 2 and becomes the only selected item there; that page
        // is a still image view, not the animated one.
        tap(layer(steps, LayerContainerItem.TWO));
        assertEquals(2, steps.viewPager.getCurrentItem());
        assertTrue(layer(steps, LayerContainerItem.TWO).isSelected());
        assertFalse(layer(steps, LayerContainerItem.VIDEO).isSelected());
        Host.waitFor(() -> pageImage(steps) instanceof KnotDetailsImageView && pageImage(steps).getDrawable() != null);

        // Validate closes the steps back to the same details.
        tap(layer(steps, LayerContainerItem.VALIDATE));
        assertSame(details, Host.waitForTop(KnotsDetailsActivity.class));
    }

    @Test
    public void aStepWhoseAnimationFolderIsMissingShowsNoFrameAndTheStepsStillTurn() {
        KnotsDetailsActivity details = tapCell(knotViews(grid()).get(0));
        // The shared knot data is changed after the details opened and before the steps open, so
        // the steps screen uses the missing folder name.
        List<String> pictureSteps = KnotsBO.getInstance().getKnots().get(0).pictureSteps;
        pictureSteps.set(pictureSteps.indexOf("classic_mosaic"), "missing_mosaic");
        tap(page(details).findViewWithTag(R.string.hermes_knots_see_pictures));
        KnotsDetailsSawActivity steps = Host.waitForTop(KnotsDetailsSawActivity.class);
        // Half a second gives a frame time to appear; none must.
        Host.runFor(500);
        assertNull(pageImage(steps).getDrawable());
        tap(layer(steps, LayerContainerItem.TWO));
        Host.waitFor(() -> pageImage(steps) instanceof KnotDetailsImageView && pageImage(steps).getDrawable() != null);
    }

    private static KnotsDetailsMoreActivity more(KnotsDetailsActivity details) {
        tap(layer(details, LayerContainerItem.MORE));
        return Host.waitForTop(KnotsDetailsMoreActivity.class);
    }

    private static List<View> withText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    @Test
    public void afterARotationTheFiltersAndTheInfoPanelAreShownOnceAndStillWork() {
        KnotsGridActivity grid = grid();
        tap(grid.findViewById(R.id.hermes_common_footer_filter));
        Host.waitForTop(HermesFiltersActivity.class);
        // recreate returns the new filters screen; exactly one key with the label shows the
        // restored screen does not list it twice.
        List<View> keys = withText(Host.recreate(), "Scarf 90");
        assertEquals(1, keys.size());
        tap(keys.get(0));
        assertSame(grid, Host.waitForTop(KnotsGridActivity.class));
        // The step lets the grid apply the filter picked on the recreated screen.
        Host.step();
        assertEquals("1", footer(grid));

        KnotsDetailsActivity details = tapCell(knotViews(grid).get(0));
        more(details);
        Activity panel = Host.recreate();
        // The size hint appears once on the recreated panel.
        assertEquals(1, withText(panel, "Best with a 90 cm square.").size());
        tap(panel.findViewById(R.id.hermes_more_close));
        assertSame(details, Host.waitForTop(KnotsDetailsActivity.class));
    }

    @Test
    public void theInfoPanelShowsTheSizeOpensTheStoreAndTheScarfAndCloses() {
        KnotsDetailsActivity details = tapCell(knotViews(grid()).get(0));
        KnotsDetailsMoreActivity panel = more(details);
        assertNotNull(button(panel, "Best with a 90 cm square."));
        tap(button(panel, "Shop online"));
        // Both store references are joined by a comma, encoded in the URL as %2C.
        assertEquals("https://www.example.com/store/search?sku=H001%2CH002&locale=us_en", Host.nextExternalIntent().getDataString());
        assertSame(details, Host.waitForTop(KnotsDetailsActivity.class));

        tap(more(details).findViewById(R.id.hermes_more_close));
        assertSame(details, Host.waitForTop(KnotsDetailsActivity.class));
        // A tap on the panel's content root closes it like the close button.
        tap(more(details).findViewById(android.R.id.content));
        assertSame(details, Host.waitForTop(KnotsDetailsActivity.class));

        // See the SILK SCARF opens the scarf's collection details on its first item.
        tap(button(more(details), "See the SILK SCARF"));
        CollectionsDetailsActivity scarf = Host.waitForTop(CollectionsDetailsActivity.class);
        assertEquals(0, scarf.viewPager.getCurrentItem());
        assertEquals("Silk Square", header(scarf));
    }

    @Test
    public void aKnotImageDecodedFromItsFileLeavesTheFileClosed() throws Exception {
        File frame = ObbExpansionsManager.getInstance().getFile("Knot/SawAnimations/classic_mosaic/003.png");
        // The frame is decoded through LocalizedAssetHelper before the open descriptors are
        // checked.
        assertNotNull(LocalizedAssetHelper.getBitmap(home, frame.getPath(), 100, 100, null));
        // /proc/self/fd lists the process's open descriptors as links, and the canonical path
        // resolves each to its file, so none may still point at the frame.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            assertNotEquals(frame.getCanonicalPath(), fd.getCanonicalPath());
        }
    }

    @Test
    public void theLogoGoesBackHome() {
        KnotsGridActivity grid = grid();
        KnotsDetailsActivity details = tapCell(knotViews(grid).get(0));
        // The logo returns to the same home and finishes both the details and the grid on the way.
        tap(details.findViewById(R.id.hermes_common_logo));
        assertSame(home, Host.waitForTop(HomeActivity.class));
        assertTrue(details.isDestroyed());
        assertTrue(grid.isDestroyed());
    }
}
