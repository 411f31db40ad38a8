/*
 * Tests the library's version check under Robolectric. Each test rewrites the app's package
 * version code, turns the check on in the shared LamKitSettings instance and reads the update
 * dialog shown under DIALOG_TAG. Code 1 gives the normal update and code 0 the forced one. These
 * are driven from an activity, from the version controller service with a raw JSON resource, and
 * across a recreation; tearDown resets the shared settings after each test.
 */
package com.zenmevex.lamkit;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.elderex.silkknots.host.Host;
import com.zenmevex.lamkit.ui.activity.LamKitEmbedFragmentActivity;
import com.zenmevex.lamkit.ui.activity.LamKitFragmentActivity;
import com.zenmevex.lamkit.versioncontrol.LamKitVersionControllerConstants;
import com.zenmevex.lamkit.versioncontrol.LamKitVersionControllerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VersionControllerTest {

    /**
     * An empty subclass gives the tests a concrete LamKitFragmentActivity that Robolectric can
     * build and that shows the version check once it is set up.
     */
    public static class CheckedActivity extends LamKitFragmentActivity {
    }

    @Before
    public void setUp() throws Exception {
        Host.setUp();
    }

    @After
    public void tearDown() {
        // The settings are one shared instance, so flags set by one test are cleared here before
        // the next test runs.
        LamKitSettings.getInstance().versionControllerEnabled = false;
        LamKitSettings.getInstance().versionControllerChecked = false;
    }

    /**
     * Edits in place the package info Robolectric returns for this app, so the version check reads
     * the given code.
     */
    private static void setVersionCode(int versionCode) {
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        info.versionCode = versionCode;
    }

    /**
     * Turns the check on, builds and shows a CheckedActivity, waits for the dialog fragment and
     * returns its dialog. The activity goes back through holder[0] because the return value is
     * already taken by the dialog.
     */
    private AlertDialog checkWithVersionCode(int versionCode, FragmentActivity[] holder) {
        setVersionCode(versionCode);
        LamKitSettings.getInstance().versionControllerEnabled = true;
        final FragmentActivity activity = Robolectric.buildActivity(CheckedActivity.class).setup().get();
        holder[0] = activity;
        Host.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("DIALOG_TAG") != null);
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DIALOG_TAG")).getDialog();
    }

    @Test
    public void olderThanLastVersionOffersTheUpdateAndYesOpensTheStore() {
        FragmentActivity[] activity = new FragmentActivity[1];
        AlertDialog dialog = checkWithVersionCode(1, activity);
        // Version code 1 is below the last version but not below the minimum, so the normal
        // message shows.
        assertEquals(activity[0].getString(R.string.lamkit_versioncontrol_normal_message), shadowOf(dialog).getMessage());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs what the click posted before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(activity[0]).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The app runs as a beta (ApplicationHelper), so the store page is the beta one.
        assertEquals(activity[0].getString(R.string.lamkit_store_beta_prefix) + "com.elderex.silkknots", store.getDataString());
        // Accepting a normal update records the check as done.
        assertTrue(LamKitSettings.getInstance().versionControllerChecked);
    }

    @Test
    public void belowMinimumVersionForcesTheUpdateAndYesClosesTheActivity() {
        FragmentActivity[] activity = new FragmentActivity[1];
        // Code 0 is below the minimum, so the update is forced.
        AlertDialog dialog = checkWithVersionCode(0, activity);
        assertEquals(activity[0].getString(R.string.lamkit_versioncontrol_min_message), shadowOf(dialog).getMessage());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity[0]).getNextStartedActivity().getAction());
        // A forced update finishes the activity and leaves the check undone.
        assertTrue(activity[0].isFinishing());
        assertFalse(LamKitSettings.getInstance().versionControllerChecked);
    }

    @Test
    public void serviceShowsTheForcedUpdateInItsOwnActivityAndYesOpensTheStore() {
        setVersionCode(0);
        Application app = RuntimeEnvironment.getApplication();
        // The service takes a raw resource id as its JSON source and shows the forced update in
        // the embed activity, which becomes the top screen.
        app.startService(new Intent(app, LamKitVersionControllerService.class)
                .putExtra(LamKitVersionControllerConstants.JSON_URL, R.raw.control));
        LamKitEmbedFragmentActivity embed = Host.waitForTop(LamKitEmbedFragmentActivity.class);
        Host.waitFor(() -> embed.getSupportFragmentManager().findFragmentByTag("DIALOG_TAG") != null);
        DialogFragment fragment = (DialogFragment) embed.getSupportFragmentManager().findFragmentByTag("DIALOG_TAG");
        assertTrue(fragment instanceof LamKitVersionControllerService.LamKitUpdaterFragment);
        AlertDialog dialog = (AlertDialog) fragment.getDialog();
        assertEquals(app.getString(R.string.lamkit_versioncontrol_min_message), shadowOf(dialog).getMessage());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.step();
        assertEquals(app.getString(R.string.lamkit_store_beta_prefix) + "com.elderex.silkknots", Host.nextExternalIntent().getDataString());
        // After yes, the store intent leaves the app and no activity stays on top.
        assertNull(Host.top());
    }

    @Test
    public void theUpdateInItsOwnActivityIsOneDialogAfterARotation() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LamKitEmbedFragmentActivity.class)
                .putExtra(LamKitVersionControllerService.UPDATE_TYPE, LamKitVersionControllerService.NORMAL_UPDATE)
                .putExtra("FRAGMENT_CLASSNAME", LamKitVersionControllerService.LamKitUpdaterFragment.class.getName());
        ActivityController<LamKitEmbedFragmentActivity> embed = Robolectric.buildActivity(LamKitEmbedFragmentActivity.class, intent).setup();
        // Recreating the activity, as a rotation does, must not add a second updater fragment
        // beside the restored one; null entries are skipped before counting.
        embed.recreate();
        Host.step();
        assertEquals(1, embed.get().getSupportFragmentManager().getFragments().stream().filter(f -> f != null).count());
    }
}
