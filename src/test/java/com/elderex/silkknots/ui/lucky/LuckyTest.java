/*
 * Drives the app end to end under Robolectric through the Host helper. Each test starts at the
 * splash screen and waits for home, with the download service's static state cleared first. It
 * then edits the default shared preferences to set which lucky cards are already found and when
 * the app was launched. Tests move the app's clock with Host.step, runFor and waitFor, and read
 * the top activity to see what a tap or timer opened. The video file path set in setUp is used by
 * the discovery, grid and download tests, which compare it with the served copy under
 * src/test/resources/server.
 */
package com.elderex.silkknots.ui.lucky;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.elderex.silkknots.R;
import com.elderex.silkknots.core.ApplicationHelper;
import com.elderex.silkknots.core.managers.HermesLuckyManager;
import com.elderex.silkknots.core.video.VideoDownloaderService;
import com.elderex.silkknots.host.AlbumServer;
import com.elderex.silkknots.host.Host;
import com.elderex.silkknots.ui.home.HomeActivity;
import com.elderex.silkknots.ui.knots.grid.KnotsGridActivity;
import com.elderex.silkknots.ui.lucky.details.LuckyImageActivity;
import com.elderex.silkknots.ui.lucky.details.LuckyVideoActivity;
import com.elderex.silkknots.ui.lucky.grid.LuckyGridActivity;
import com.elderex.silkknots.ui.splashscreen.SplashScreenActivity;
import com.zenmevex.lamkit.utility.LamDiskHelper;
import com.zenmevex.lamkit.utility.LamDiskHelper.FileSavedState;
import com.zenmevex.lamkit.utility.LamNetworkHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Lucky cards: discovery on a content screen, the card screens, the lucky grid and the download
 * of the video card's file, on the shipped data (l1 an image card, l2 a video card).
 */
@RunWith(RobolectricTestRunner.class)
public class LuckyTest {

    private ApplicationHelper app;
    private SharedPreferences preferences;
    private HomeActivity home;
    private File video;

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        // A new process: no download service yet, no locale done.
        VideoDownloaderService.instance = null;
        // The locales are cleared as well as the instance because both are static, and either
        // would otherwise carry one test's finished download into the next.
        VideoDownloaderService.localesAlreadyDownloaded.clear();
        app = (ApplicationHelper) RuntimeEnvironment.getApplication();
        preferences = PreferenceManager.getDefaultSharedPreferences(app);
        // This is where the start-up download stores the video card's file; tests wait for it to
        // exist and compare its bytes with the served copy.
        video = new File(Environment.getExternalStorageDirectory(), "hermes/LuckyCard/Videos/unlocalized/ride_android.mp4");
        // setUp returns only once the splash screen has handed over to home, so every test begins
        // on HomeActivity.
        Host.launch(SplashScreenActivity.class);
        home = Host.waitForTop(HomeActivity.class);
    }

    /** Six minutes after the launch, the given card found already in this round. */
    private void sixMinutesLaterHavingFound(String uid) {
        // commit writes synchronously, unlike apply, so the next tap already sees a launch six
        // minutes back and a found set holding only uid.
        preferences.edit().putLong(HermesLuckyManager.LUCKY_KEY_LAUNCHED, System.currentTimeMillis() - 6 * 60 * 1000L)
                .putStringSet(HermesLuckyManager.LUCKY_KEY_UID, Collections.singleton(uid)).commit();
    }

    private static void tap(View view) {
        view.performClick();
        Host.step();
    }

    /**
     * Walks the view tree depth first and collects the parent of each grid title view, so the list
     * holds one entry per grid cell in layout order and cells.get(0) is the first cell shown.
     */
    private static void cells(View view, List<View> cells) {
        if (view.getId() == R.id.hermes_albums_grid_text) {
            cells.add((View) view.getParent());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                cells(((ViewGroup) view).getChildAt(i), cells);
            }
        }
    }

    @Test
    public void aContentScreenFindsACardWhoseScreenOpensFaceDownTwoSecondsLaterAndFlipsToTheImage() {
        // l2 is marked found, so the card this screen finds is l1, the image card, as the found
        // set checked below confirms.
        sixMinutesLaterHavingFound("l2");
        tap(home.findViewById(R.id.hermes_home_knots));
        Host.waitForTop(KnotsGridActivity.class);
        // The card opens in the step (20 ms of the app's clock) that passes two seconds after the
        // screen was created and found it.
        long due = Host.openedAt + 2000;
        // stepStart keeps the clock reading from before the last step, the one during which the
        // card opened.
        long stepStart;
        do {
            stepStart = SystemClock.uptimeMillis();
            Host.step();
        } while (!(Host.top() instanceof LuckyImageActivity));
        // The opening step must straddle the due time. With openedAt 1000, due is 3000: a step
        // starting at 2985 covers up to 3005 and passes, while one starting at 3000 would mean the
        // card opened a step late.
        assertTrue(stepStart < due && due <= stepStart + 20);
        LuckyImageActivity card = (LuckyImageActivity) Host.top();
        assertEquals(new HashSet<>(Arrays.asList("l1", "l2")), preferences.getStringSet(HermesLuckyManager.LUCKY_KEY_UID, null));
        View back = card.findViewById(R.id.hermes_lucky_image_lucky);
        View face = card.findViewById(R.id.hermes_lucky_image_container);
        assertEquals(View.VISIBLE, back.getVisibility());
        // A card found by a screen shows its back first and keeps its face invisible, not gone,
        // until the flip.
        assertEquals(View.INVISIBLE, face.getVisibility());

        // A tap anywhere on the content flips the card: the face becomes visible and the back is
        // removed from layout.
        tap(card.findViewById(android.R.id.content));
        Host.waitFor(() -> face.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, back.getVisibility());
        ImageView image = card.findViewById(R.id.hermes_lucky_image_imageview);
        // The image arrives after the flip, so its drawable is awaited rather than checked at
        // once.
        Host.waitFor(() -> image.getDrawable() != null);
        // A second tap closes the card and returns to the screen that found it.
        tap(card.findViewById(android.R.id.content));
        Host.waitForTop(KnotsGridActivity.class);
    }

    @Test
    public void aCardFoundByAScreenLeftWithinTwoSecondsIsNotOpened() {
        sixMinutesLaterHavingFound("l2");
        tap(home.findViewById(R.id.hermes_home_knots));
        Host.waitForTop(KnotsGridActivity.class);
        Host.back();
        // Three seconds is past the two-second delay, so a card still pending would have opened by
        // now; home staying on top shows that leaving the screen dropped it.
        Host.runFor(3000);
        assertSame(home, Host.top());
    }

    @Test
    public void theVideoCardFlipsToItsDownloadedVideoAndClosesAtItsEnd() throws Exception {
        // The start-up download must finish first, because the video card plays the downloaded
        // file.
        Host.waitFor(video::isFile);
        // With l1 already found, the card found here is l2, the video card.
        sixMinutesLaterHavingFound("l1");
        tap(home.findViewById(R.id.hermes_home_knots));
        LuckyVideoActivity card = Host.waitForTop(LuckyVideoActivity.class);
        VideoView player = card.findViewById(R.id.hermes_lucky_video_container);

        tap(card.findViewById(android.R.id.content));
        // The player gets its path only after the flip, hence the wait.
        Host.waitFor(() -> shadowOf(player).getVideoPath() != null);
        assertEquals(video.getAbsolutePath(), shadowOf(player).getVideoPath());
        Host.playVideo(player);
        assertTrue(player.isPlaying());
        // After 5.9 seconds of the app's clock the card is still open; the wait that follows runs
        // on to the video's end, when the card closes to the knots grid.
        Host.runFor(5900);
        assertSame(card, Host.top());
        Host.waitForTop(KnotsGridActivity.class);
    }

    @Test
    public void theLuckyGridShowsNoneYetThenTheFoundCardsWhichATapShowsAtOnce() {
        tap(home.findViewById(R.id.hermes_home_lucky));
        LuckyGridActivity grid = Host.waitForTop(LuckyGridActivity.class);
        // With nothing in the filter set, the grid shows the empty text instead of cells.
        assertEquals(app.getString(R.string.hermes_lucky_none), ((TextView) grid.findViewById(R.id.hermes_empty_textview)).getText().toString());
        Host.back();

        // The grid reads LUCKY_KEY_UID_FILTERS, not the found set used for discovery, and it is
        // reopened so that it picks up the new value.
        preferences.edit().putStringSet(HermesLuckyManager.LUCKY_KEY_UID_FILTERS, new HashSet<>(Arrays.asList("l1", "l2"))).commit();
        tap(Host.waitForTop(HomeActivity.class).findViewById(R.id.hermes_home_lucky));
        grid = Host.waitForTop(LuckyGridActivity.class);
        List<View> cells = new ArrayList<>();
        cells(grid.getWindow().getDecorView(), cells);
        assertEquals(2, cells.size());
        // Thumbnails arrive after the grid is shown, so every cell's drawable is awaited before
        // the titles are read.
        for (View cell : cells) {
            Host.waitFor(() -> ((ImageView) cell.findViewById(R.id.hermes_albums_grid_image)).getDrawable() != null);
        }
        // The first cell is the image card and the second the video card, as the clicks below
        // confirm.
        assertEquals("LUCKY HORSE", ((TextView) cells.get(0).findViewById(R.id.hermes_albums_grid_text)).getText().toString());
        assertEquals("LUCKY RIDE", ((TextView) cells.get(1).findViewById(R.id.hermes_albums_grid_text)).getText().toString());

        GridView gridView = (GridView) cells.get(0).getParent();
        // performItemClick with the cell's adapter position acts as a user tap on that grid item.
        gridView.performItemClick(cells.get(0), gridView.getPositionForView(cells.get(0)), 0);
        LuckyImageActivity image = Host.waitForTop(LuckyImageActivity.class);
        // Opened from the grid, the card skips its face-down stage: the back is gone and the face
        // is visible at once.
        assertEquals(View.GONE, image.findViewById(R.id.hermes_lucky_image_lucky).getVisibility());
        assertEquals(View.VISIBLE, image.findViewById(R.id.hermes_lucky_image_container).getVisibility());
        tap(image.findViewById(android.R.id.content));
        // One tap closes it and returns to the same grid, whose cells stay valid for the next
        // click.
        Host.waitForTop(LuckyGridActivity.class);

        gridView.performItemClick(cells.get(1), gridView.getPositionForView(cells.get(1)), 0);
        LuckyVideoActivity card = Host.waitForTop(LuckyVideoActivity.class);
        // Here the video path is set at once, with no flip needed.
        assertEquals(video.getAbsolutePath(), shadowOf((VideoView) card.findViewById(R.id.hermes_lucky_video_container)).getVideoPath());
        tap(card.findViewById(android.R.id.content));
        Host.waitForTop(LuckyGridActivity.class);
    }

    @Test
    public void theVideoCardsFileIsDownloadedOnTheStartAndTheServiceThenStops() throws Exception {
        // A one-element array lets the lambda keep the stop intent it polls for, since
        // getNextStoppedService hands out each stop only once.
        Intent[] stop = new Intent[1];
        Host.waitFor(() -> (stop[0] = shadowOf(app).getNextStoppedService()) != null);
        // The stopped service is the video downloader, which has marked the locale as done and
        // written bytes equal to the served file.
        assertEquals(VideoDownloaderService.class.getName(), stop[0].getComponent().getClassName());
        assertTrue(VideoDownloaderService.localesAlreadyDownloaded.contains(home.getLocale()));
        assertArrayEquals(Files.readAllBytes(Paths.get("src/test/resources/server/lucky/unlocalized/ride_android.mp4")), Files.readAllBytes(video.toPath()));
    }

    /** Has the video, downloaded at the start, asked for again from the given server folder. */
    private void downloadAgainFrom(File served) throws Exception {
        // Restarts the test server on the given folder and zeroes its request count, so the caller
        // counts only the requests this download makes.
        AlbumServer.stop();
        AlbumServer.start(served);
        AlbumServer.requests.set(0);
        // Ends the start-up download's run before starting a fresh one for the same locale.
        VideoDownloaderService.onDestroyedVideoDownload();
        VideoDownloaderService.onStartVideoDownload(app, home.getLocale());
        Host.waitFor(() -> AlbumServer.requests.get() > 0);
        // waitFor returns on the first request; the half second of real time lets that request run
        // its course before one more app step.
        Thread.sleep(500);
        Host.step();
    }

    @Test
    public void aFileThatCannotBeSavedLeavesTheDownloadPending() throws Exception {
        // Consumes the start-up stop, so any later stop could only come from the retry.
        Host.waitFor(() -> shadowOf(app).getNextStoppedService() != null);
        File folder = video.getParentFile();
        for (File file : folder.listFiles()) {
            Files.delete(file.toPath());
        }
        Files.delete(folder.toPath());
        // A plain file now sits where the videos folder was, so the downloaded file has nowhere to
        // be written.
        assertTrue(folder.createNewFile());
        downloadAgainFrom(new File("target/test-classes/server"));
        // No stop follows and the locale stays undone, so the download is left pending.
        assertNull(shadowOf(app).getNextStoppedService());
        assertFalse(VideoDownloaderService.localesAlreadyDownloaded.contains(home.getLocale()));
    }

    @Test
    public void aFileBelowTheMinimumSizeIsAskedForAgainOnlyAfterAPause() throws Exception {
        Host.waitFor(() -> shadowOf(app).getNextStoppedService() != null);
        Files.delete(video.toPath());
        // A temporary server folder with the same inner path as the real one, serving a 1000-byte
        // file of zeros that is below the minimum size.
        Path small = Files.createTempDirectory("server");
        Files.createDirectories(small.resolve("lucky/unlocalized"));
        Files.write(small.resolve("lucky/unlocalized/ride_android.mp4"), new byte[1000]);
        try {
            downloadAgainFrom(small.toFile());
            // Only the first request is made at once; the retry waits for the pause.
            assertEquals(1, AlbumServer.requests.get());
            // Thirty seconds of the app's clock bring the second request, and exactly one.
            Host.runFor(30000);
            Host.waitFor(() -> AlbumServer.requests.get() > 1);
            assertEquals(2, AlbumServer.requests.get());
        } finally {
            // The regular server folder is restored even if an assertion fails.
            AlbumServer.stop();
            AlbumServer.start(new File("target/test-classes/server"));
        }
    }

    /** A download of four bytes of c which, once it has read them, tells read and waits for go. */
    private static LamNetworkHelper.InputStreamHolder download(char c, CountDownLatch read, CountDownLatch go) {
        // The stream holds four bytes of c. After each array read it opens read and then blocks
        // until go opens, which holds the saving thread in the middle of the file.
        LamNetworkHelper.InputStreamHolder holder = new LamNetworkHelper.InputStreamHolder();
        holder.size = 4;
        holder.in = new ByteArrayInputStream(new byte[] {(byte) c, (byte) c, (byte) c, (byte) c}) {
            @Override
            public synchronized int read(byte[] b, int off, int len) {
                int n = super.read(b, off, len);
                read.countDown();
                try {
                    go.await();
                } catch (InterruptedException e) {
                    // An interrupt becomes an AssertionError, which surfaces through whoever runs
                    // the save.
                    throw new AssertionError(e);
                }
                return n;
            }
        };
        return holder;
    }

    @Test
    public void twoFilesSavedAtOnceKeepTheirOwnBytes() throws Exception {
        String folder = new File(Environment.getExternalStorageDirectory(), "hermes/both").getPath();
        CountDownLatch read = new CountDownLatch(1);
        CountDownLatch go = new CountDownLatch(1);
        // The first save runs on its own thread and stops inside the save after reading its bytes.
        FutureTask<FileSavedState> first = new FutureTask<>(() -> LamDiskHelper.saveNewFileFromInputStream(folder, "a", download('a', read, go)));
        new Thread(first).start();
        // Once read opens, a second save of b into the same folder runs to the end; its go latch
        // starts at zero, so it never blocks.
        read.await();
        LamDiskHelper.saveNewFileFromInputStream(folder, "b", download('b', new CountDownLatch(1), new CountDownLatch(0)));
        go.countDown();
        // The first save then finishes as SAVED, and file a holds its own four a's rather than the
        // b bytes saved in between.
        assertEquals(FileSavedState.SAVED, first.get());
        assertEquals("aaaa", new String(Files.readAllBytes(Paths.get(folder, "a"))));
    }
}
