package com.elderex.silkknots.core.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.elderex.silkknots.core.ApplicationHelper;
import com.elderex.silkknots.core.data.DataFactory;
import com.elderex.silkknots.core.data.model.LuckysBO;
import com.elderex.silkknots.core.data.model.ModelHelper;
import com.elderex.silkknots.core.expensionPack.ObbExpansionsManager;
import com.elderex.silkknots.core.ui.dialogs.HermesAlertDialogFragment;
import com.elderex.silkknots.core.ui.dialogs.HermesDialogFragment;
import com.elderex.silkknots.core.ui.dialogs.HermesProgressDialogFragment;
import com.elderex.silkknots.core.ui.filters.HermesFiltersActivity;
import com.elderex.silkknots.core.utilities.Log;
import com.elderex.silkknots.core.video.VideoDownloaderService;
import com.zenmevex.lamkit.ui.activity.LamKitFragmentActivity;
import com.zenmevex.lamkit.utility.LamRessourceHelper;

/**
 * Base of every screen: the filter shared by all screens, the data loading, the alert and
 * progress dialogs, the return from the "more" panels and the expansion file's remount.
 */
public abstract class HermesActivity extends LamKitFragmentActivity implements
        HermesAlertDialogFragment.HermesAlertDialogListener, DialogInterface.OnCancelListener {

    public static final String EXTRA_POSITION = "EXTRA_POSITION";
    private static final String EXTRA_CLASSNAME = "EXTRA_CLASSNAME";
    /**
     * Request code with which the details screens open their "more" panel.
     */
    protected static final int MORE_REQUEST_CODE = 501;
    private static final String DIALOG_TAG = "HERMES_DIALOG";
    private static final String DEFAULT_LANGUAGE = "en";

    /**
     * The filter of the grids and pagers, shared by all screens: the filter screen sets it, home
     * resets it.
     */
    public static String filterResult = HermesFiltersActivity.RESULT_FILTER_ALL;

    private String mShownFilter;
    private HermesDialogFragment mDialogFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mShownFilter = filterResult;
        // A dialog shown before a recreation comes back with the fragments: it is the one shown.
        mDialogFragment = (HermesDialogFragment) getSupportFragmentManager().findFragmentByTag(DIALOG_TAG);
        if (mDialogFragment != null) {
            mDialogFragment.setOnCancelListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!filterResult.equals(mShownFilter)) {
            mShownFilter = filterResult;
            onFilterUpdated(filterResult);
        }
        remountObbIfNeeded();
    }

    /**
     * Called when the shared filter changed while this screen was hidden.
     */
    protected void onFilterUpdated(String filterResult) {
        Log.i(Log.TAG_APP, "filter " + filterResult, this);
    }

    /**
     * Called, maybe off the UI thread, once the expansion file had to be mounted again.
     */
    protected void onObbReMounted() {
        Log.i(Log.TAG_EXPENSION, "expansion file mounted again", this);
    }

    private void remountObbIfNeeded() {
        ObbExpansionsManager manager = ObbExpansionsManager.getInstance();
        if (ApplicationHelper.dataMode == DataFactory.DATA_MODE_OBB && manager != null && !manager.isMounted()) {
            ObbExpansionsManager.createNewInstance(this, new ObbExpansionsManager.ObbListener() {
                @Override
                public void onMountSuccess() {
                    onObbReMounted();
                }

                @Override
                public void onFilesNotFound() {
                    Log.e(Log.TAG_EXPENSION, "expansion file gone", HermesActivity.this);
                }

                @Override
                public void onFilesSizeIncorrect() {
                    Log.e(Log.TAG_EXPENSION, "expansion file size changed", HermesActivity.this);
                }

                @Override
                public void onMountError() {
                    Log.e(Log.TAG_EXPENSION, "expansion file remount failed", HermesActivity.this);
                }
            });
        }
    }

    /**
     * The device language when the app has data in it, English otherwise.
     */
    public String getCurrentLanguage() {
        String language = getLocale().getLanguage();
        if (LamRessourceHelper.getResourceId(this, "knots_" + language, LamRessourceHelper.Resource_Type.RAW) <= 0) {
            language = DEFAULT_LANGUAGE;
        }
        return language;
    }

    /**
     * Loads knots, collections and lucky cards of the current language; runs off the UI thread.
     */
    public void initJson() {
        String language = getCurrentLanguage();
        ModelHelper.parseKnotsWithLocale(this, language);
        ModelHelper.parseCollectionsWithLocale(this, language);
        ModelHelper.parseLuckyWithLocale(this, language);
        VideoDownloaderService.onStartVideoDownload(getApplicationContext(), getLocale());
    }

    @Override
    protected void onApplicationStarted() {
        super.onApplicationStarted();
        // Before the splash has loaded the data there is no video list yet: initJson starts it.
        if (LuckysBO.getInstance() != null) {
            VideoDownloaderService.onStartVideoDownload(getApplicationContext(), getLocale());
        }
    }

    @Override
    protected void onApplicationStopped() {
        super.onApplicationStopped();
        VideoDownloaderService.onStopVideoDownload(getApplicationContext(), getLocale());
    }

    @Override
    protected void onApplicationDestroyed() {
        super.onApplicationDestroyed();
        VideoDownloaderService.onDestroyedVideoDownload();
    }

    public int getInitPosition(Intent intent) {
        return intent.getIntExtra(EXTRA_POSITION, 0);
    }

    public void toast(String text) {
        toast(text, Toast.LENGTH_SHORT);
    }

    public void toast(String text, int duration) {
        Toast.makeText(this, text, duration).show();
    }

    public void showAlertFragment(String text, String positive, String negative) {
        showDialogFragment(HermesAlertDialogFragment.generate(text, positive, negative, this));
    }

    public void showProgressFragment(String text) {
        showDialogFragment(HermesProgressDialogFragment.generate(text));
    }

    /**
     * One dialog at a time: a new one replaces the one shown.
     */
    private void showDialogFragment(HermesDialogFragment fragment) {
        dismissDialogFragment();
        fragment.setOnCancelListener(this);
        mDialogFragment = fragment;
        getSupportFragmentManager().beginTransaction().add(fragment, DIALOG_TAG).commitAllowingStateLoss();
    }

    public void dismissDialogFragment() {
        if (mDialogFragment != null) {
            mDialogFragment.dismissAllowingStateLoss();
            mDialogFragment = null;
        }
    }

    public boolean isDialogFragmentDisplayed() {
        return mDialogFragment != null;
    }

    @Override
    public void onAlertPositiveClick() {
        dismissDialogFragment();
    }

    @Override
    public void onAlertNegativeClick() {
        dismissDialogFragment();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        mDialogFragment = null;
    }

    /**
     * Closes a screen with the given result, with its back animation. It does not go through
     * onBackPressed(), which some screens route here.
     */
    public void onBackPressed(int resultCode) {
        setResult(resultCode);
        super.onBackPressed();
    }

    /**
     * From a "more" panel: closes it and has the screen below open the given screen at the given
     * position of the unfiltered list.
     */
    public void launchPreviousIntent(String className, int position, ActivityAnimations animation) {
        Intent data = new Intent();
        data.putExtra(EXTRA_CLASSNAME, className);
        data.putExtra(EXTRA_POSITION, position);
        data.putExtra(EXTRA_ANIMATION, animation);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MORE_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            filterResult = HermesFiltersActivity.RESULT_FILTER_ALL;
            Intent intent = new Intent();
            intent.setClassName(this, data.getStringExtra(EXTRA_CLASSNAME));
            intent.putExtra(EXTRA_POSITION, data.getIntExtra(EXTRA_POSITION, 0));
            startActivity(intent, (ActivityAnimations) data.getSerializableExtra(EXTRA_ANIMATION));
        }
    }
}
