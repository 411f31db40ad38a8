/*
 * Drives the collection screens from home under Robolectric. setUp launches the splash screen,
 * taps the collections entry on home and keeps the grid activity in a field that the tests and
 * openDetails share. Tests reach the details screen by tapping a grid cell by its label, then page
 * through it, zoom the preview into the large image, favorite, share and open the info panel,
 * checking texts, visibility and the external intents Host captures. The helpers read texts from a
 * layout's children, tap a child by its text, and synthesize a double tap from four touch events
 * at a view's centre.
 */
package com.elderex.silkknots.ui.collections;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elderex.silkknots.R;
import com.elderex.silkknots.core.ui.filters.HermesFiltersActivity;
import com.elderex.silkknots.core.ui.views.HermesLayerBottomLayout.LayerContainerItem;
import com.elderex.silkknots.host.Host;
import com.elderex.silkknots.ui.collections.details.CollectionsDetailsActivity;
import com.elderex.silkknots.ui.collections.details.more.CollectionsDetailsMoreActivity;
import com.elderex.silkknots.ui.collections.grid.CollectionsGridActivity;
import com.elderex.silkknots.ui.home.HomeActivity;
import com.elderex.silkknots.ui.knots.details.KnotsDetailsActivity;
import com.elderex.silkknots.ui.splashscreen.SplashScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The collection screens from home: the grid with its filter, the details pager with its zoom into
 * the large image, favorite, share and the info panel.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionsTest {

    /**
     * The grid opened in setUp; the filters screen returns to this same instance, so tests keep
     * using it after filtering.
     */
    private CollectionsGridActivity gridActivity;

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        Host.launch(SplashScreenActivity.class);
        // Home opens the grid from its collections button; the wait returns the grid once it is on
        // top.
        Host.waitForTop(HomeActivity.class).findViewById(R.id.hermes_home_collections).performClick();
        gridActivity = Host.waitForTop(CollectionsGridActivity.class);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of the children of a layout. */
    private static List<String> texts(Activity activity, int id) {
        // Children that are not TextViews count as null, so indexes in the list still match
        // getChildAt.
        ViewGroup group = (ViewGroup) activity.findViewById(id);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            texts.add(child instanceof TextView ? ((TextView) child).getText().toString() : null);
        }
        return texts;
    }

    private static void tapText(Activity activity, int id, String text) {
        ((ViewGroup) activity.findViewById(id)).getChildAt(texts(activity, id).indexOf(text)).performClick();
        Host.step();
    }

    /** Taps the grid cell labelled so, once the grid shows, and gives the details opened. */
    private CollectionsDetailsActivity openDetails(String label) {
        // The gridview appears only after the grid's data arrives, so the test waits first for the
        // view and then for its first children.
        Host.waitFor(() -> gridActivity.findViewById(R.id.hermes_collection_grid_gridview) != null);
        GridView grid = (GridView) gridActivity.findViewById(R.id.hermes_collection_grid_gridview);
        Host.waitFor(() -> grid.getChildCount() > 0);
        // Only visible children exist; each one's label is compared, and its adapter position is
        // the first visible position plus the child index, e.g. child 1 with first visible 0 is
        // position 1.
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView text = (TextView) grid.getChildAt(i).findViewById(R.id.hermes_collections_grid_text);
            if (text != null && label.contentEquals(text.getText())) {
                grid.performItemClick(grid.getChildAt(i), grid.getFirstVisiblePosition() + i, 0);
            }
        }
        return Host.waitForTop(CollectionsDetailsActivity.class);
    }

    private static void doubleTap(View view) {
        long t = SystemClock.uptimeMillis();
        // Both taps land at the centre of the view.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // Down times are t, t, t + 100, t + 100 since i / 2 is 0, 0, 1, 1, and event times are
            // t, t + 50, t + 100, t + 150: two taps 100 ms apart, close enough to count as a
            // double tap.
            view.dispatchTouchEvent(MotionEvent.obtain(t + i / 2 * 100, t + i * 50, actions[i], x, y, 0));
        }
    }

    @Test
    public void gridShowsTheCollectionsAndItsFilterAndOpensTheTappedOne() {
        // The footer counts the collections, 2 before any filter.
        assertEquals("Collection", text(gridActivity, R.id.hermes_common_header_title));
        assertEquals("2", text(gridActivity, R.id.hermes_common_footer_content));
        // Waits for a cell image view to exist, then for its downloaded drawable.
        Host.waitFor(() -> gridActivity.findViewById(R.id.hermes_collections_grid_image) != null);
        ImageView image = (ImageView) gridActivity.findViewById(R.id.hermes_collections_grid_image);
        Host.waitFor(() -> image.getDrawable() != null);

        gridActivity.findViewById(R.id.hermes_common_footer_filter).performClick();
        // Picking the filter returns to the same grid, which then counts 1.
        tapText(Host.waitForTop(HermesFiltersActivity.class), R.id.hermes_filters_container, "Scarf rings");
        Host.waitForTop(CollectionsGridActivity.class);
        assertEquals("1", text(gridActivity, R.id.hermes_common_footer_content));
        CollectionsDetailsActivity details = openDetails("Scarf rings");
        assertEquals("Scarf Rings", text(details, R.id.hermes_common_header_title));
        assertEquals("1 / 1", text(details, R.id.hermes_common_footer_content));
    }

    @Test
    public void detailsZoomIntoTheLargeImageAndBackFavoriteShareAndMore() throws Exception {
        // A device on which the large image is decoded before the details screen is first laid out.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        CollectionsDetailsActivity details = openDetails("Scarf rings");
        assertEquals("Scarf Rings", text(details, R.id.hermes_common_header_title));
        assertEquals("2 / 2", text(details, R.id.hermes_common_footer_content));
        // The left and right layers move the pager by one page; 500 ms lets the change settle, and
        // header and footer follow the current page.
        details.findViewById(R.id.hermes_common_layer_left).performClick();
        Host.runFor(500);
        assertEquals("Silk Square", text(details, R.id.hermes_common_header_title));
        assertEquals("1 / 2", text(details, R.id.hermes_common_footer_content));
        details.findViewById(R.id.hermes_common_layer_right).performClick();
        Host.runFor(500);
        assertEquals("Scarf Rings", text(details, R.id.hermes_common_header_title));

        // The preview (300 px) zoomed wider than the screen (320 px) hands over to the large image,
        // from Collection/Normal (600 px) at this density, at 1.6.
        PhotoView preview = (PhotoView) ((Fragment) ((FragmentStatePagerAdapter) details.viewPager.getAdapter())
                .instantiateItem(details.viewPager, 1)).getView().findViewById(R.id.hermes_collection_details_imageview);
        // instantiateItem on a position the adapter already holds gives back that fragment, so
        // preview is the image the pager shows for the second item.
        PhotoView hd = details.mPhotoViewHd;
        Host.waitFor(() -> preview.getDrawable() != null && hd.getDrawable() != null);
        assertEquals(300, preview.getDrawable().getIntrinsicWidth());
        assertEquals(600, hd.getDrawable().getIntrinsicWidth());
        // The large image sits second in the cross container, drawn above the pager.
        assertEquals(hd, details.viewpagerCrossContainer.getChildAt(1));
        // At 1.1 the 300 px preview spans 330 px, past the 320 px screen, so after a second the
        // large image replaces the pager and the preview is put back to scale 1.
        preview.setScale(1.1f);
        Host.runFor(1000);
        assertEquals(View.VISIBLE, hd.getVisibility());
        assertEquals(View.GONE, details.viewPager.getVisibility());
        assertEquals(1.6f, hd.getScale(), 0.01f);
        assertEquals(1f, preview.getScale(), 0.01f);
        // A double tap on the large image zooms out of it and brings the pager back.
        doubleTap(hd);
        Host.runFor(1000);
        assertEquals(View.GONE, hd.getVisibility());
        assertEquals(View.VISIBLE, details.viewPager.getVisibility());
        preview.setScale(1.1f);
        Host.runFor(1000);
        assertEquals(View.VISIBLE, hd.getVisibility());
        // Back while the large image shows only hides it; the details stay on top.
        Host.back();
        Host.runFor(1000);
        assertEquals(View.GONE, hd.getVisibility());
        assertEquals(details, Host.top());

        View favorite = details.containerLayerContent.getViewForLayerItem(LayerContainerItem.FAVORITES);
        // Favoriting shows a toast naming the collection and marks the layer item selected.
        favorite.performClick();
        assertEquals("SCARF RINGS have been added to your favorites", ShadowToast.getTextOfLatestToast());
        assertTrue(favorite.isSelected());

        // A chooser is installed so the share below can be captured through
        // Host.nextExternalIntent.
        Host.installChooser();
        details.containerLayerContent.getViewForLayerItem(LayerContainerItem.SHARE).performClick();
        Intent share = Host.nextExternalIntent().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("The Scarf Rings\nhttps://www.example.com/share/collection/en/11", share.getStringExtra(Intent.EXTRA_TEXT));

        details.containerLayerContent.getViewForLayerItem(LayerContainerItem.MORE).performClick();
        // The info panel lists the collection's texts in layout order.
        assertEquals("[Scarf rings, Enamel, Blue, Plain]",
                texts(Host.waitForTop(CollectionsDetailsMoreActivity.class), R.id.hermes_more_texts).toString());
    }

    @Test
    public void aPreviewNarrowerOrWiderThanTheScreenGetsItsZoomLimits() {
        // Scarf rings opens on the second of the two collections, so its preview is the pager's
        // item 1.
        CollectionsDetailsActivity details = openDetails("Scarf rings");
        PhotoView preview = (PhotoView) ((Fragment) ((FragmentStatePagerAdapter) details.viewPager.getAdapter())
                .instantiateItem(details.viewPager, 1)).getView().findViewById(R.id.hermes_collection_details_imageview);
        Host.waitFor(() -> preview.getDrawable() != null);
        // 40 px on the 320 px screen zooms to 8 × 1.07, past the first maximum of 4.
        preview.setImageBitmap(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        assertEquals(8.56f, preview.getMaximumScale(), 0.01f);
        // 640 px is fitted to the screen at scale 1 and zooms to 1.07.
        preview.setImageBitmap(Bitmap.createBitmap(640, 40, Bitmap.Config.ARGB_8888));
        assertEquals(1.07f, preview.getMaximumScale(), 0.01f);
        // The medium scale sits midway between 1 and the maximum: (1 + 1.07) / 2 = 1.035.
        assertEquals(1.035f, preview.getMediumScale(), 0.01f);
    }

    @Test
    public void infoPanelOpensTheKnotAndTheStoreAndClosesOnCloseOrOutside() throws Exception {
        // Scarf 90 has a knot and a store reference, so its panel shows both buttons.
        CollectionsDetailsActivity details = openDetails("Scarf 90");
        View more = details.containerLayerContent.getViewForLayerItem(LayerContainerItem.MORE);
        more.performClick();
        CollectionsDetailsMoreActivity panel = Host.waitForTop(CollectionsDetailsMoreActivity.class);
        assertEquals("[Square scarf, Silk twill, Ref. H001, Orange and gold, Horses]", texts(panel, R.id.hermes_more_texts).toString());
        assertEquals("[How to tie this SILK SCARF, Shop online]", texts(panel, R.id.hermes_more_buttons).toString());
        // The close button and a tap on the panel's content root each close the panel back to the
        // same details.
        panel.findViewById(R.id.hermes_more_close).performClick();
        assertEquals(details, Host.waitForTop(CollectionsDetailsActivity.class));
        more.performClick();
        Host.waitForTop(CollectionsDetailsMoreActivity.class).findViewById(android.R.id.content).performClick();
        assertEquals(details, Host.waitForTop(CollectionsDetailsActivity.class));

        // A browser is installed so the store link can be captured as an external intent.
        Host.installBrowser();
        more.performClick();
        tapText(Host.waitForTop(CollectionsDetailsMoreActivity.class), R.id.hermes_more_buttons, "Shop online");
        // The store search URL carries the reference shown in the panel texts.
        assertEquals("https://www.example.com/store/search?sku=H001&locale=us_en", Host.nextExternalIntent().getDataString());
        assertEquals(details, Host.waitForTop(CollectionsDetailsActivity.class));

        more.performClick();
        // The knot button opens the details of the knot tied with this scarf.
        tapText(Host.waitForTop(CollectionsDetailsMoreActivity.class), R.id.hermes_more_buttons, "How to tie this SILK SCARF");
        assertEquals("Classic", text(Host.waitForTop(KnotsDetailsActivity.class), R.id.hermes_common_header_title));
    }
}
