package com.elderex.silkknots.ui;

import android.os.SystemClock;
import android.view.View;

import com.elderex.silkknots.R;
import com.elderex.silkknots.core.ApplicationHelper;
import com.elderex.silkknots.core.data.model.CollectionsBO;
import com.elderex.silkknots.core.data.model.KnotsBO;
import com.elderex.silkknots.core.data.model.LuckysBO;
import com.elderex.silkknots.core.expensionPack.ObbExpansionsManager;
import com.elderex.silkknots.core.utilities.Log;
import com.elderex.silkknots.host.Host;
import com.elderex.silkknots.ui.home.HomeActivity;
import com.elderex.silkknots.ui.knots.grid.KnotsGridFragment;
import com.elderex.silkknots.ui.splashscreen.SplashScreenActivity;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.zenmevex.lamkit.LamKitSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The app's start: application set-up, splash, expansion file, frame resize, downloader.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private ApplicationHelper app;

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        app = (ApplicationHelper) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        LamKitSettings.getInstance().printLogs = false;
    }

    @Test
    public void splashLoadsTheDataMountsTheExpansionFileAndOpensHomeASecondLater() {
        assertNotNull(app.favoritesManager);
        assertNotNull(app.luckyManager);
        assertEquals(ApplicationHelper.OBB_MAIN_SIZE, ObbExpansionsManager.OBB_MAIN_SIZE);
        assertEquals(1, ApplicationHelper.dataMode);
        assertTrue(app.getSharedPreferences("com.parse.push", 0).contains("channel:en"));

        Host.launch(SplashScreenActivity.class);
        Host.waitFor(() -> ObbExpansionsManager.getInstance() != null && ObbExpansionsManager.getInstance().isMounted());
        long mounted = SystemClock.uptimeMillis();
        assertTrue(Host.top() instanceof SplashScreenActivity);
        assertEquals(2, KnotsBO.getInstance().knots.size());
        assertEquals(2, CollectionsBO.getInstance().getCollection().size());
        assertEquals(2, LuckysBO.getInstance().lucky.size());
        assertTrue(ObbExpansionsManager.getInstance().getFile("Knot/FrontCard/classic_front.jpg").isFile());

        Host.waitForTop(HomeActivity.class);
        assertTrue(SystemClock.uptimeMillis() - mounted >= 1000);
    }

    @Test
    public void backOnTheSplashCancelsHome() {
        Host.launch(SplashScreenActivity.class);
        Host.waitFor(() -> ObbExpansionsManager.getInstance() != null && ObbExpansionsManager.getInstance().isMounted());
        Host.back();
        Host.runFor(2000);
        assertNull(Host.top());
    }

    @Test
    public void theSplashResizesTheGridFramesThroughLibhermes() throws Exception {
        SplashScreenActivity splash = Host.launch(SplashScreenActivity.class);
        int width = KnotsGridFragment.getKnotWidth(splash);
        int height = KnotsGridFragment.getKnotHeight(width);
        File frame = new File(android.os.Environment.getExternalStorageDirectory(), "hermes/Knot/GridAnimations_Optimized/classic_grid/005.png");
        Host.waitFor(frame::isFile);

        BufferedImage image = ImageIO.read(frame);
        assertEquals(width, image.getWidth());
        assertEquals(height, image.getHeight());
    }

    @Test
    public void anExpansionFileOfTheWrongSizeKeepsTheSplash() throws Exception {
        File obb = Host.obbFile(app);
        Files.delete(obb.toPath());
        Files.write(obb.toPath(), new byte[]{1, 2, 3});

        Host.launch(SplashScreenActivity.class);
        Host.runFor(3000);
        assertTrue(Host.top() instanceof SplashScreenActivity);
        assertFalse(ObbExpansionsManager.getInstance().isMounted());
    }

    @Test
    public void aMissingExpansionFileStartsTheDownloaderWhoseLicenceCheckRefuses() throws Exception {
        LamKitSettings.getInstance().printLogs = true;
        Files.delete(Host.obbFile(app).toPath());

        SplashScreenActivity splash = Host.launch(SplashScreenActivity.class);
        View progress = splash.findViewById(R.id.hermes_splashscreen_progressdownload);
        Host.waitFor(() -> progress.getVisibility() == View.VISIBLE);
        Host.waitFor(() -> ShadowLog.getLogsForTag(Log.TAG_EXPENSION).stream()
                .anyMatch(log -> log.msg.equals("onDownloadStateChanged ERROR" + IDownloaderClient.STATE_FAILED_UNLICENSED)));
        assertTrue(Host.top() instanceof SplashScreenActivity);
    }
}
