package com.elderex.silkknots.ui;

import com.elderex.silkknots.host.Host;
import com.elderex.silkknots.ui.home.HomeActivity;
import com.elderex.silkknots.ui.splashscreen.SplashScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        Host.setUp();
    }

    @Test
    public void splashOpensHome() {
        Host.launch(SplashScreenActivity.class);
        Host.waitForTop(HomeActivity.class);
    }
}
