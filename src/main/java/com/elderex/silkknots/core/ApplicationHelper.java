/*
 * Sets up the application: it loads two native libraries when the class loads, stores itself as a
 * static singleton once created, and in initAppSettings builds the preferences, favorites and
 * lucky managers, picks the data mode, registers with Parse push and copies expansion-file
 * settings into ObbExpansionsManager. Other code reaches this state through getInstance and the
 * public fields.
 */
package com.elderex.silkknots.core;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zenmevex.lamkit.LamKitSettings;
import com.zenmevex.lamkit.application.LamApplicationHelper;
import com.zenmevex.lamkit.utility.LamDeviceHelper;
import com.elderex.silkknots.core.data.DataFactory;
import com.elderex.silkknots.core.expensionPack.ObbExpansionsManager;
import com.elderex.silkknots.core.managers.HermesFavoritesManager;
import com.elderex.silkknots.core.managers.HermesLuckyManager;
import com.elderex.silkknots.core.tracking.GoogleAnalyticsHelper;
import com.elderex.silkknots.core.ui.HermesContentActivity;
import com.elderex.silkknots.ui.splashscreen.SplashScreenActivity;
import com.parse.Parse;
import com.parse.PushService;

public class ApplicationHelper extends LamApplicationHelper {

    /**
     * Set in onApplicationCreated; getInstance returns null before that call.
     */
    private static ApplicationHelper instance;
    static {
        System.loadLibrary("opencv_java");
        System.loadLibrary("hermes");
    }


    @Override
    public void onApplicationCreated() {
        super.onApplicationCreated();
        instance = this;
        GoogleAnalyticsHelper.initializeGa(this);
        GoogleAnalyticsHelper.trackEvent("Application", "activity", "Enter");

    }

    public boolean isTablet = false;
    public int currentScreenWidth = 0;

    public static ApplicationHelper getInstance() {
        return instance;
    }

    public SharedPreferences preferencesManager;
    public HermesFavoritesManager favoritesManager;
    public HermesLuckyManager luckyManager;

    public static boolean LOAD_VIDEO_FROM_BACKGROUND = true;

    public static final int OBB_MAIN_VERSION = 8;
    public static final long OBB_MAIN_SIZE = 229100596L;
    public static final int OBB_PATCH_VERSION = 0;
    public static final long OBB_PATCH_SIZE = 0L;

    @Override
    public void initAppSettings() {
        isTablet = LamDeviceHelper.isTablet(getApplicationContext());

        preferencesManager = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        favoritesManager = new HermesFavoritesManager(getApplicationContext());
        luckyManager = new HermesLuckyManager(getApplicationContext());
        luckyManager.activate();


        LamKitSettings.getInstance().isBeta = true;
        LamKitSettings.getInstance().devMode = false;

        if (LamKitSettings.getInstance().devMode)
            LamKitSettings.getInstance().printLogs = true;

        // The beta flag set just above chooses both the data mode (OBB versus SD card) and which
        // Parse keys are used.
        if (LamKitSettings.getInstance().isBeta) {
            dataMode = DataFactory.DATA_MODE_OBB;
            Parse.initialize(this, "YOUR_BETA_APPLICATION_ID", "YOUR_BETA_CLIENT_KEY");
        } else {
            dataMode = DataFactory.DATA_MODE_SDCARD;
            Parse.initialize(this, "YOUR_PROD_APPLICATION_ID", "YOUR_PROD_CLIENT_KEY");
        }
        PushService.setDefaultPushCallback(this, SplashScreenActivity.class);
        // The locale's language code, such as "en", is used as the push channel name.
        String lg = getResources().getConfiguration().locale.getLanguage();
        PushService.subscribe(this,lg , SplashScreenActivity.class);

        // Copies this class's expansion-file constants into ObbExpansionsManager's static
        // settings, so the version and size values are kept here.
        ObbExpansionsManager.OBB_MAIN_VERSION = OBB_MAIN_VERSION;
        ObbExpansionsManager.OBB_MAIN_SIZE = OBB_MAIN_SIZE;
        ObbExpansionsManager.OBB_PATCH_VERSION = OBB_PATCH_VERSION;
        ObbExpansionsManager.OBB_PATCH_SIZE = OBB_PATCH_SIZE;
        ObbExpansionsManager.CHECK_FILE_SIZE = true;

    }

    private HermesContentActivity.HermesType currentType;

    /**
     * Tracks a view only when the type differs from the last one, so repeated calls with the same
     * type send nothing; a type without a case below is stored but not tracked.
     */
    public void setCurrentType(HermesContentActivity.HermesType type) {
        if (type != currentType) {
            currentType = type;
            switch (currentType) {
                case COLLECTIONS:
                    GoogleAnalyticsHelper.trackAppView("/collection");
                    break;
                case KNOTS:
                    GoogleAnalyticsHelper.trackAppView("/knots");
                    break;
                case ALBUMS:
                    GoogleAnalyticsHelper.trackAppView("/album");
                    break;
            }

        }
    }

    /**
     * Starts as SD card mode; initAppSettings replaces it based on the beta flag.
     */
    public static int dataMode = DataFactory.DATA_MODE_SDCARD;

}
