/*
 * Drives the album screens end to end under Robolectric: each test starts at the splash screen
 * through Host, reaches home and opens the album grid. From the grid it opens the gallery of an
 * image album or the web player of a video album, then checks what the screens show and how they
 * react to taps, a stopped or silent album server, no network and rotation. AlbumServer serves the
 * albums from target/test-classes/server, and the one test that swaps its folder puts it back in a
 * finally block. The private helpers find views by walking the view tree and read the dialog kept
 * under the tag HERMES_DIALOG.
 */
package com.elderex.silkknots.ui.albums;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.util.LruCache;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.elderex.silkknots.R;
import com.elderex.silkknots.core.ui.HermesActivity;
import com.elderex.silkknots.core.ui.dialogs.HermesAlertDialogFragment;
import com.elderex.silkknots.core.ui.dialogs.HermesProgressDialogFragment;
import com.elderex.silkknots.core.ui.views.HermesLayerBottomLayout;
import com.elderex.silkknots.core.video.mmm.MMMVideoWebView;
import com.elderex.silkknots.host.AlbumServer;
import com.elderex.silkknots.host.Host;
import com.elderex.silkknots.ui.albums.gallery.AlbumGalleryActivity;
import com.elderex.silkknots.ui.albums.gallery.AlbumGalleryImageView;
import com.elderex.silkknots.ui.albums.grid.AlbumGridActivity;
import com.elderex.silkknots.ui.albums.grid.AlbumGridFragment;
import com.elderex.silkknots.ui.albums.grid.views.AlbumGridImageView;
import com.elderex.silkknots.ui.albums.video.AlbumVideoActivity;
import com.elderex.silkknots.ui.home.HomeActivity;
import com.elderex.silkknots.ui.splashscreen.SplashScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Albums from home: the list from the album server, the gallery of an album with images, the web
 * player of a video album, and the alerts when the server or the network is missing.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumsTest {

    @Before
    public void setUp() throws Exception {
        // Runs the shared host setup before each test, since every test then launches the app
        // again from the splash screen.
        Host.setUp();
    }

    @Test
    public void theGridShowsTheProgressThenOneCellPerAlbumWithItsImageAndName() {
        // openAlbums returns once the grid is on top, and waitForCells waits until both cells hold
        // a downloaded bitmap, so the progress dialog has had time to close.
        AlbumGridActivity albums = openAlbums(home());
        List<AlbumGridImageView> cells = waitForCells(albums);
        // The progress is the first dialog Robolectric recorded as shown; the recorded dialog can
        // still be read after it is dismissed, which lets the test check both its text and that it
        // no longer shows.
        Dialog progress = ShadowDialog.getShownDialogs().get(0);
        assertEquals("Downloading the albums…", text(progress.findViewById(R.id.hermes_common_progress_text)));
        assertFalse(progress.isShowing());
        // The name label is a sibling of the image inside the cell, so it is looked up through the
        // image's parent; cells come in view-tree order, Spring first and Runway second.
        assertEquals("Spring", text(((View) cells.get(0).getParent()).findViewById(R.id.hermes_albums_grid_text)));
        assertEquals("Runway", text(((View) cells.get(1).getParent()).findViewById(R.id.hermes_albums_grid_text)));
    }

    @Test
    public void anAlbumWithImagesOpensItsGalleryWhereATapTogglesFooterAndShare() throws Exception {
        // A chooser is installed before the share, so the share below has an activity to resolve
        // to and Host can hand back the intent it sent.
        Host.installChooser();
        // Position 0 is the album with images, which opens the gallery rather than the video
        // player.
        AlbumGalleryActivity gallery = openAlbum(0, AlbumGalleryActivity.class);
        AlbumGalleryImageView image = gallery.findViewById(R.id.hermes_album_gallery_imageview);
        // The gallery's error drawable is also a BitmapDrawable, so the wait rules it out and ends
        // only once the real image is decoded.
        Host.waitFor(() -> image.getDrawable() instanceof BitmapDrawable && image.getDrawable() != gallery.errorDrawable);
        assertEquals("1 / 2", text(gallery.findViewById(R.id.hermes_common_footer_content)));
        // One frame is drawn, then 2.5 s of clock run, so the fade-in can finish: the image
        // reaches alpha 1 and the crossfading bar is gone.
        Host.drawFrame();
        Host.runFor(2500);
        assertEquals(1f, image.getAlpha(), 0f);
        assertEquals(View.GONE, gallery.findViewById(R.id.hermes_common_crossfading_bar).getVisibility());
        assertOverlay(gallery, false);
        // Each tap toggles the layer and the footer: the first shows them, the second hides them
        // again.
        tap(gallery.viewPager);
        assertOverlay(gallery, true);
        tap(gallery.viewPager);
        assertOverlay(gallery, false);

        // The jump to page 2 is made without animation; the tap after it shows the overlay again,
        // so the footer reads the new page and the share item can be clicked.
        gallery.viewPager.setCurrentItem(1, false);
        tap(gallery.viewPager);
        assertEquals("2 / 2", text(gallery.findViewById(R.id.hermes_common_footer_content)));
        gallery.containerLayerContent.getViewForLayerItem(HermesLayerBottomLayout.LayerContainerItem.SHARE).performClick();
        // The chooser intent wraps the real send intent in EXTRA_INTENT; its text is the album
        // name and its share link on two lines.
        Intent send = Host.nextExternalIntent().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Spring, the album\nhttps://www.example.com/share/album/en/1/102", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theGalleryCachesByKilobytesAndStopsItsQueueOnClose() {
        AlbumGalleryActivity gallery = openAlbum(0, AlbumGalleryActivity.class);
        // Volley's ImageLoader and the cache it was built with are both reached through private
        // fields named mCache, so a rename in either breaks this test.
        ImageLoader.ImageCache cache = ReflectionHelpers.getField(gallery.getImageLoader(), "mCache");
        LruCache<String, Bitmap> kilobytes = ReflectionHelpers.getField(cache, "mCache");
        int before = kilobytes.size();
        // A 512 × 512 ARGB_8888 bitmap takes 512 × 512 × 4 = 1,048,576 bytes, that is 1024 KB; the
        // LruCache size growing by exactly 1024 shows entries are sized in kilobytes rather than
        // counted one each.
        cache.putBitmap("one MB", Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888));
        assertEquals(before + 1024, kilobytes.size());

        // The dispatcher threads are taken before back, so their liveness can still be checked
        // after the gallery closes; the wait ends only when every one of them has stopped.
        Thread[] dispatchers = ReflectionHelpers.getField(gallery.getRequestQueue(), "mDispatchers");
        Host.back();
        Host.waitFor(() -> Arrays.stream(dispatchers).noneMatch(Thread::isAlive));
    }

    @Test
    public void aPageWhoseImageTheServerLacksShowsTheErrorImageAndNoProgress() throws Exception {
        // The served tree is copied to a temp folder without spring2.jpg, so the second image of
        // the first album is missing on the server.
        Path served = Paths.get("target/test-classes/server"), copy = Files.createTempDirectory("server");
        try (Stream<Path> files = Files.walk(served)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                // The walk yields the root and every folder before its contents, so copying a
                // folder creates it empty and its files then land inside; REPLACE_EXISTING covers
                // the root, which maps onto the temp folder that already exists.
                if (!file.endsWith("spring2.jpg")) {
                    Files.copy(file, copy.resolve(served.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        // The server is restarted on the copy; the finally block restarts it on the full folder so
        // later tests see every file.
        AlbumServer.stop();
        AlbumServer.start(copy.toFile());
        try {
            AlbumGalleryActivity gallery = openAlbum(0, AlbumGalleryActivity.class);
            gallery.viewPager.setCurrentItem(1, false);
            List<AlbumGalleryImageView> pages = new ArrayList<>();
            // More than one page of the pager can be attached, so the whole tree is searched on
            // each poll and only pages showing the error drawable are kept; the wait ends when at
            // least one does.
            Host.waitFor(() -> {
                pages.clear();
                collect(gallery.getWindow().getDecorView(), AlbumGalleryImageView.class, pages);
                pages.removeIf(page -> page.getDrawable() != gallery.errorDrawable);
                return !pages.isEmpty();
            });
            // After the fade has run, the error page is fully opaque and its crossfading bar is
            // gone, so a failed load leaves no progress showing.
            Host.drawFrame();
            Host.runFor(2500);
            assertEquals(1f, pages.get(0).getAlpha(), 0f);
            assertEquals(View.GONE, ((View) pages.get(0).getParent()).findViewById(R.id.hermes_common_crossfading_bar).getVisibility());
        } finally {
            AlbumServer.stop();
            AlbumServer.start(new File("target/test-classes/server"));
        }
    }

    @Test
    public void aVideoAlbumLoadsItsVideoInTheWebPlayerWhichForwardsThePageEvents() {
        // Position 1 is the video album, which opens the web player instead of the gallery.
        AlbumVideoActivity video = openAlbum(1, AlbumVideoActivity.class);
        MMMVideoWebView player = video.findViewById(R.id.hermes_albums_video_webview);
        WebViewClient page = shadowOf(player).getWebViewClient();
        // The player loads the video page from the local album server, and a progress dialog stays
        // up until the page reports the player ready.
        assertEquals("http://localhost:8765/videos/runway", shadowOf(player).getLastLoadedUrl());
        assertTrue(dialog(video) instanceof HermesProgressDialogFragment);

        page.shouldOverrideUrlLoading(player, "event://playerReady");
        Host.step();
        assertNull(dialog(video));
        assertEquals(View.GONE, video.findViewById(R.id.hermes_albums_video_blackView).getVisibility());
        // mayForcePlay is answered by loading a javascript: URL that calls the page's player.
        page.shouldOverrideUrlLoading(player, "event://mayForcePlay");
        assertEquals("javascript:player.forcePlay();", shadowOf(player).getLastLoadedUrl());

        // A connection error is turned into the alert; its positive button retries, which shows
        // the progress again and reloads the same URL.
        page.onReceivedError(player, WebViewClient.ERROR_CONNECT, "down", "http://localhost:8765/videos/runway");
        Host.step();
        click(dialog(video), R.id.hermes_common_alert_positive);
        assertTrue(dialog(video) instanceof HermesProgressDialogFragment);
        assertEquals("http://localhost:8765/videos/runway", shadowOf(player).getLastLoadedUrl());

        // videoEnded closes the player and goes back to the album grid.
        page.shouldOverrideUrlLoading(player, "event://videoEnded");
        Host.waitForTop(AlbumGridActivity.class);
    }

    @Test
    public void withTheServerDownTheAlertRetriesOrQuitsAndOfflineATapAlerts() throws Exception {
        // Home is reached while the server still runs; only then is it stopped, so only the album
        // download fails.
        HomeActivity home = home();
        AlbumServer.stop();
        AlbumGridActivity albums = openAlbums(home);
        // The alert takes the same dialog tag as the progress, and dialog() returns it only while
        // it shows.
        Host.waitFor(() -> dialog(albums) instanceof HermesAlertDialogFragment);
        assertEquals("The albums could not be loaded. Please check your connection.",
                text(dialog(albums).getDialog().findViewById(R.id.hermes_common_alert_title)));
        // The server is restarted before the retry click, so the second download succeeds and the
        // cells fill.
        AlbumServer.start(new File("target/test-classes/server"));
        click(dialog(albums), R.id.hermes_common_alert_positive);
        waitForCells(albums);

        ConnectivityManager network = (ConnectivityManager) albums.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection, so a tap on a cell keeps the grid
        // on top and shows the alert instead of opening the album.
        shadowOf(network).setActiveNetworkInfo(null);
        tapCell(albums, 0);
        assertTrue(Host.top() == albums && dialog(albums) instanceof HermesAlertDialogFragment);
        // The negative button leaves the grid for home.
        click(dialog(albums), R.id.hermes_common_alert_negative);
        Host.waitForTop(HomeActivity.class);
    }

    @Test
    public void backOnTheProgressGoesHomeAndDropsTheDownload() throws Exception {
        HomeActivity home = home();
        AlbumServer.stop();
        // A bare ServerSocket on the album port accepts connections and never answers, so the
        // download hangs and the progress stays up.
        try (ServerSocket silent = new ServerSocket(AlbumServer.PORT, 50, InetAddress.getLoopbackAddress())) {
            AlbumGridActivity albums = openAlbums(home);
            Host.waitFor(() -> dialog(albums) instanceof HermesProgressDialogFragment);
            // Back on the progress dialog closes the grid; leaving the try block then closes the
            // socket, which makes the pending download fail.
            dialog(albums).getDialog().onBackPressed();
            Host.waitForTop(HomeActivity.class);
        }
        // The download fails once the server hangs up; the closed screen must not hear of it.
        long end = System.currentTimeMillis() + 500;
        // Half a second of wall-clock time lets that failure reach the app; home must still be on
        // top afterwards.
        Host.waitFor(() -> System.currentTimeMillis() > end);
        assertTrue(Host.top() instanceof HomeActivity);
    }

    @Test
    public void theGallerysAlertStillClosesOnItsButtonAfterARotation() {
        AlbumGalleryActivity gallery = openAlbum(0, AlbumGalleryActivity.class);
        // The alert is shown with its texts and committed by one step before the activity is
        // recreated as on a rotation.
        gallery.showAlertFragment("offline", "Retry", "Quit");
        Host.step();
        // The recreated gallery must still have the restored alert wired, so its positive button
        // closes it.
        AlbumGalleryActivity turned = (AlbumGalleryActivity) Host.recreate();
        click(dialog(turned), R.id.hermes_common_alert_positive);
        assertNull(dialog(turned));
    }

    /** The footer and the share layer, shown or hidden. */
    private static void assertOverlay(AlbumGalleryActivity gallery, boolean shown) {
        // Hidden means the layer is GONE and the footer fully transparent; shown means VISIBLE and
        // alpha 1.
        assertEquals(shown ? View.VISIBLE : View.GONE, gallery.containerLayerContent.getVisibility());
        assertEquals(shown ? 1f : 0f, gallery.footer.getAlpha(), 0f);
    }

    /**
     * Goes home, opens the grid, taps the cell at the position and returns the screen it opened
     * once on top, typed as the caller asks.
     */
    private static <T extends Activity> T openAlbum(int position, Class<T> screen) {
        tapCell(openAlbums(home()), position);
        return Host.waitForTop(screen);
    }

    private static void tapCell(AlbumGridActivity albums, int position) {
        // The cell image's parent is the grid item and the grid is that item's parent; the adapter
        // position comes from the grid, and the position argument is also passed as the item id.
        View cell = (View) waitForCells(albums).get(position).getParent();
        GridView grid = (GridView) cell.getParent();
        grid.performItemClick(cell, grid.getPositionForView(cell), position);
        Host.step();
    }

    /** A finger down and up on the view, then the time a tap takes to be told from a double tap. */
    private static void tap(View view) {
        // Both events use the current uptime; an up 50 ms after the down, at the same point, makes
        // a tap.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        // One second of clock lets the double-tap timeout pass, so the single-tap handling runs
        // before the caller checks.
        Host.runFor(1000);
    }

    private static HomeActivity home() {
        // Every route starts at the splash screen, which moves on to home by itself.
        Host.launch(SplashScreenActivity.class);
        return Host.waitForTop(HomeActivity.class);
    }

    private static AlbumGridActivity openAlbums(HomeActivity home) {
        // Does not wait for the download; callers then wait for the cells or for a dialog.
        home.findViewById(R.id.hermes_home_albums).performClick();
        return Host.waitForTop(AlbumGridActivity.class);
    }

    private static DialogFragment dialog(HermesActivity activity) {
        // Every dialog in these screens is kept under HERMES_DIALOG; a fragment whose dialog is
        // gone or no longer showing counts as none, so null means nothing shows.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("HERMES_DIALOG");
        return dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing() ? dialog : null;
    }

    /** The grid's cells once their images came from the server. */
    private static List<AlbumGridImageView> waitForCells(Activity activity) {
        // Each poll clears and collects again, so views replaced by a new layout are not kept; it
        // ends with exactly two cells, each holding a bitmap that is not the grid's error
        // drawable.
        List<AlbumGridImageView> cells = new ArrayList<>();
        Host.waitFor(() -> {
            cells.clear();
            collect(activity.getWindow().getDecorView(), AlbumGridImageView.class, cells);
            return cells.size() == 2 && cells.stream().allMatch(cell -> cell.getDrawable() instanceof BitmapDrawable
                    && !(cell.getDrawable() instanceof AlbumGridFragment.ErrorDrawable));
        });
        return cells;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        // Depth-first with the parent before its children, so results follow the layout's tree
        // order.
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    private static void click(DialogFragment dialog, int button) {
        // One step after the click lets the dismissal and the button's action run before the
        // caller checks.
        dialog.getDialog().findViewById(button).performClick();
        Host.step();
    }

    private static String text(View view) {
        // Casts to TextView, so a view of any other kind fails here.
        return ((TextView) view).getText().toString();
    }
}
