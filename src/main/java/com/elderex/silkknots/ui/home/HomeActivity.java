/*
 * Main menu of the app. onCreate wires the knots, collections, albums and lucky tiles, the terms
 * and share links, and the discover text and button to one onClick switch. That switch opens the
 * matching screen or a web page. onCreate and onNewIntent both record a home view. A double tap on
 * the title, when LamKit settings are not in beta, shows a toast built by getInfos with the app
 * label, version name and code, device maker and model, and Android release. onStart resets
 * filterResult to RESULT_FILTER_ALL each time the screen starts.
 */
package com.elderex.silkknots.ui.home;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmevex.lamkit.LamKitSettings;
import com.zenmevex.lamkit.ui.activity.LamKitFragmentActivity;
import com.zenmevex.lamkit.utility.LamActionHelper;
import com.elderex.silkknots.R;
import com.elderex.silkknots.core.tracking.GoogleAnalyticsHelper;
import com.elderex.silkknots.core.ui.HermesActivity;
import com.elderex.silkknots.core.utilities.HermesFontHelper;
import com.elderex.silkknots.ui.albums.grid.AlbumGridActivity;
import com.elderex.silkknots.ui.cgu.HermesCguActivity;
import com.elderex.silkknots.ui.collections.grid.CollectionsGridActivity;
import com.elderex.silkknots.ui.knots.grid.KnotsGridActivity;
import com.elderex.silkknots.ui.lucky.grid.LuckyGridActivity;

public class HomeActivity extends HermesActivity implements View.OnClickListener, GestureDetector.OnDoubleTapListener {

    private GestureDetectorCompat gestureDetector;

    private TextView discoverButton;

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);

        // When this activity receives a new Intent instead of being recreated, onCreate does not
        // run again, so the home view is recorded here as well.
        GoogleAnalyticsHelper.trackAppView("/home");
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.hermes_home_activity);
        GoogleAnalyticsHelper.trackAppView("/home");

        // The lucky tile gets a plain listener; the three grid tiles go through setupGridButton,
        // which also styles them.
        findViewById(R.id.hermes_home_lucky).setOnClickListener(this);

        setupGridButton(R.id.hermes_home_knots);
        setupGridButton(R.id.hermes_home_collections);
        setupGridButton(R.id.hermes_home_albums);

        // The detector gets a no-op gesture listener; only the double-tap listener set next, this
        // activity, reacts.
        gestureDetector = new GestureDetectorCompat(this, new GestureDetector.SimpleOnGestureListener());
        gestureDetector.setOnDoubleTapListener(this);
        findViewById(R.id.hermes_home_title).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                // Returning true consumes every touch on the title, so the detector receives the
                // full down/up sequence it needs to recognize a double tap.
                return true;
            }
        });

        findViewById(R.id.hermes_home_cgu).setOnClickListener(this);
        findViewById(R.id.hermes_home_share).setOnClickListener(this);

        discoverButton = (TextView) findViewById(R.id.hermes_home_discover);
        discoverButton.setTypeface(HermesFontHelper.getFuturaHermesTexts(this));
        // The label is upper-cased with the activity's locale rather than the default one.
        discoverButton.setText(getString(R.string.hermes_home_discover).toUpperCase(getLocale()));
        findViewById(R.id.hermes_home_discover_button).setOnClickListener(this);
        // The text and its container both open the same link; onClick lists both ids in one case.
        discoverButton.setOnClickListener(this);
    }

    public void setupGridButton(int id) {
        // The id must refer to a HomeButton in the layout, otherwise this cast fails.
        HomeButton button = (HomeButton) findViewById(id);
        button.setup(HermesFontHelper.getFuturaHermesTitles(this), getLocale());
        button.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, including a return from another screen, so the inherited filter
        // value is reset each time.
        filterResult = "RESULT_FILTER_ALL";
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.hermes_home_knots:
                startActivity(KnotsGridActivity.class, LamKitFragmentActivity.ActivityAnimations.TRANSITION_FROM_RIGHT);
                break;
            case R.id.hermes_home_collections:
                startActivity(CollectionsGridActivity.class, LamKitFragmentActivity.ActivityAnimations.TRANSITION_FROM_RIGHT);
                break;
            case R.id.hermes_home_albums:
                startActivity(AlbumGridActivity.class, LamKitFragmentActivity.ActivityAnimations.TRANSITION_FROM_RIGHT);
                break;
            case R.id.hermes_home_lucky:
                startActivity(LuckyGridActivity.class, LamKitFragmentActivity.ActivityAnimations.TRANSITION_FROM_RIGHT);
                break;
            case R.id.hermes_home_discover_button:
            case R.id.hermes_home_discover:
                // Both discover ids fall through to this case, which records /home/discover before
                // opening the web link.
                GoogleAnalyticsHelper.trackAppView("/home/discover");
                LamActionHelper.launch_web(this, getString(R.string.hermes_url));
                break;
            case R.id.hermes_home_cgu:
                // The terms screen slides in from the bottom, unlike the content screens, which
                // come from the right.
                startActivity(HermesCguActivity.class, LamKitFragmentActivity.ActivityAnimations.TRANSITION_FROM_BOTTOM);
                break;
            case R.id.hermes_home_share:
                LamActionHelper.launch_web(this, getString(R.string.hermes_share_youtube));
                break;
        }
    }

    ///////////////////////
    // GET INFOS PACKAGE //
    ///////////////////////

    /**
     * Get Infos of the Package (Version Code and Version Name of the application).<br>
     * And add info of the device (manufacturer, model and version of Android).
     *
     * @return The infos in a string format.
     */
    public String getInfos() {
        PackageManager pm = getApplicationContext().getPackageManager();
        ApplicationInfo ai;

        // The result has four lines, for example "label 1.2", "versionCode : 12", "maker model"
        // and "Android 9".
        StringBuilder sb = new StringBuilder();
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // If a package lookup throws, the catch returns whatever was appended so far, which
            // may be an empty string.
            ai = pm.getApplicationInfo(this.getPackageName(), 0);
            sb.append(pm.getApplicationLabel(ai));
            sb.append(" ");
            sb.append(pInfo.versionName);
            sb.append("\n");
            sb.append("versionCode : ");
            sb.append(pInfo.versionCode);
            sb.append("\n");

            String phoneManufacturer = Build.MANUFACTURER;
            String phoneModel = Build.MODEL;
            String androidVersion = Build.VERSION.RELEASE;
            sb.append(phoneManufacturer);
            sb.append(" ");
            sb.append(phoneModel);
            sb.append("\n");
            sb.append("Android ");
            sb.append(androidVersion);

        } catch (PackageManager.NameNotFoundException e) {
        }
        return sb.toString();
    }

    ///////////////////////
    // GESTURE DETECTION //
    ///////////////////////

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // Version details are shown only when isBeta is false.
        if (LamKitSettings.getInstance().isBeta == false) {
            toast(getInfos(), Toast.LENGTH_LONG);
        }
        // All three callbacks return false; the title's touch listener already consumes the
        // events.
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

}
