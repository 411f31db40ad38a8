package com.zenmevex.lamkit;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.elderex.silkknots.host.Host;
import com.zenmevex.lamkit.ui.activity.LamKitFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VersionControllerTest {

    public static class CheckedActivity extends LamKitFragmentActivity {
    }

    @Before
    public void setUp() throws Exception {
        Host.setUp();
    }

    @After
    public void tearDown() {
        LamKitSettings.getInstance().versionControllerEnabled = false;
        LamKitSettings.getInstance().versionControllerChecked = false;
    }

    private AlertDialog checkWithVersionCode(int versionCode, FragmentActivity[] holder) {
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        info.versionCode = versionCode;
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
        assertEquals(activity[0].getString(R.string.lamkit_versioncontrol_normal_message), shadowOf(dialog).getMessage());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(activity[0]).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The app runs as a beta (ApplicationHelper), so the store page is the beta one.
        assertEquals(activity[0].getString(R.string.lamkit_store_beta_prefix) + "com.elderex.silkknots", store.getDataString());
        assertTrue(LamKitSettings.getInstance().versionControllerChecked);
    }
}
