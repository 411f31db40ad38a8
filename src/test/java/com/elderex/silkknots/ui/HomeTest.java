package com.elderex.silkknots.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.elderex.silkknots.R;
import com.elderex.silkknots.core.ui.HermesActivity;
import com.elderex.silkknots.core.utilities.Log;
import com.elderex.silkknots.host.Host;
import com.elderex.silkknots.ui.albums.grid.AlbumGridActivity;
import com.elderex.silkknots.ui.cgu.HermesCguActivity;
import com.elderex.silkknots.ui.collections.grid.CollectionsGridActivity;
import com.elderex.silkknots.ui.home.HomeActivity;
import com.elderex.silkknots.ui.knots.grid.KnotsGridActivity;
import com.elderex.silkknots.ui.lucky.grid.LuckyGridActivity;
import com.elderex.silkknots.ui.splashscreen.SplashScreenActivity;
import com.zenmevex.lamkit.LamKitSettings;
import com.zenmevex.lamkit.utility.LamActionHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home's links and sections, and the terms page.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        Host.launch(SplashScreenActivity.class);
        home = Host.waitForTop(HomeActivity.class);
    }

    @After
    public void tearDown() {
        LamKitSettings.getInstance().printLogs = false;
    }

    private String browserUrlAfterTap(int id) {
        home.findViewById(id).performClick();
        Host.step();
        Intent intent = Host.nextExternalIntent();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void homeLinksOpenTheBrowserAndSectionsOpenTheirGridsWhichComeBackUnfiltered() throws Exception {
        Host.installBrowser();
        LamKitSettings.getInstance().printLogs = true;
        String url = home.getString(R.string.hermes_url);
        assertEquals(url, browserUrlAfterTap(R.id.hermes_home_discover));
        assertEquals(url, browserUrlAfterTap(R.id.hermes_home_discover_button));
        assertEquals(2, ShadowLog.getLogsForTag(Log.TAG_TRACKING).stream()
                .filter(log -> log.msg.endsWith("view /home/discover")).count());
        assertEquals(home.getString(R.string.hermes_share_youtube), browserUrlAfterTap(R.id.hermes_home_share));
        // A link opened in a web app activity of the app carries its page as the intent's data.
        assertEquals(url, LamActionHelper.prepare_webApp(home, HermesCguActivity.class, url).getDataString());

        int[] buttons = {R.id.hermes_home_knots, R.id.hermes_home_collections, R.id.hermes_home_albums, R.id.hermes_home_lucky};
        Class<?>[] grids = {KnotsGridActivity.class, CollectionsGridActivity.class, AlbumGridActivity.class, LuckyGridActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            Activity grid = Host.waitForTop(grids[i].asSubclass(Activity.class));
            HermesActivity.filterResult = "RESULT_FILTER_FAVORITE";
            grid.findViewById(R.id.hermes_common_logo).performClick();
            assertEquals(home, Host.waitForTop(HomeActivity.class));
            assertEquals("RESULT_FILTER_ALL", HermesActivity.filterResult);
        }
    }

    @Test
    public void theTermsPageLoadsTheShippedPageOfTheDataLanguageLargeOnTabletsAndATapCloses() throws Exception {
        RuntimeEnvironment.setQualifiers("fr");
        home.findViewById(R.id.hermes_home_cgu).performClick();
        HermesCguActivity terms = Host.waitForTop(HermesCguActivity.class);
        WebView page = (WebView) terms.findViewById(R.id.hermes_cgu_webview);
        assertEquals("file:///android_asset/cgu/en/cgu.html", shadowOf(page).getLastLoadedUrl());
        terms.getAssets().open("cgu/en/cgu.html").close();
        ViewGroup content = (ViewGroup) terms.findViewById(android.R.id.content);
        content.getChildAt(content.getChildCount() - 1).performClick();
        Host.waitForTop(HomeActivity.class);

        RuntimeEnvironment.setQualifiers("en-large");
        home.findViewById(R.id.hermes_home_cgu).performClick();
        terms = Host.waitForTop(HermesCguActivity.class);
        page = (WebView) terms.findViewById(R.id.hermes_cgu_webview);
        assertEquals("file:///android_asset/cgu/en/cgu_large.html", shadowOf(page).getLastLoadedUrl());
        terms.getAssets().open("cgu/en/cgu_large.html").close();
        terms.findViewById(android.R.id.content).performClick();
        assertEquals(home, Host.waitForTop(HomeActivity.class));
    }
}
