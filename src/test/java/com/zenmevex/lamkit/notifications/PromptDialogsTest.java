/*
 * Drives the rate and share prompts from a plain fragment activity under Robolectric, calling the
 * library's showDialog as though the caller had just been launched, then reads back whatever
 * dialog sits under the fragment tag. The launch helper is the only way into the library: it
 * passes limits of 2 launches and 1000 ms and returns the shown AlertDialog or null. Each test is
 * therefore a series of launches, real one-second sleeps and button presses. The activity field is
 * replaced after a recreate so that later launches use the new instance.
 */
package com.zenmevex.lamkit.notifications;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.elderex.silkknots.host.Host;
import com.zenmevex.lamkit.R;
import com.zenmevex.lamkit.notifications.dialogs.LamKitGenericDialogFragment;
import com.zenmevex.lamkit.notifications.dialogs.LamKitRateDialogFragment;
import com.zenmevex.lamkit.notifications.dialogs.LamKitShareDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rate and share prompts as a caller shows them at each launch, due after two launches and a
 * second (the prompts read the wall clock).
 */
@RunWith(RobolectricTestRunner.class)
public class PromptDialogsTest {

    /**
     * This is the expected data string of the store intent. The share text is checked to end with
     * it after a space, so both prompts point at the same page.
     */
    private static final String STORE_PAGE = "market://details?id=com.elderex.silkknots";

    /**
     * An empty FragmentActivity gives the prompts a host with a support fragment manager and
     * nothing else.
     */
    public static class CallerActivity extends FragmentActivity {
    }

    /**
     * The controller is kept so a test can recreate the activity, after which activity must be
     * reassigned from it, as the rotation test does.
     */
    private ActivityController<CallerActivity> caller;
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        caller = Robolectric.buildActivity(CallerActivity.class).setup();
        activity = caller.get();
    }

    /** One launch of the caller: the prompt is offered, and shown if its limits are reached. */
    private AlertDialog launch(LamKitGenericDialogFragment prompt) {
        // With 2 and 1000, a prompt shows once enough launches are counted and 1000 ms have
        // passed. The share test shows it on the second launch, which follows a one-second sleep.
        // The rate test's second launch comes too soon, so its third launch is the first to show
        // it.
        LamKitGenericDialogFragment.showDialog(activity, prompt, 2, 1000);
        Host.step();
        // A fragment that is found but no longer added counts the same as none, so a dismissed
        // prompt reads as null.
        DialogFragment shown = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DIALOG_TAG");
        return shown == null || !shown.isAdded() ? null : (AlertDialog) shown.getDialog();
    }

    /**
     * The sleep matches the 1000 ms given to showDialog, so the next launch falls at or past the
     * limit.
     */
    private static void aSecondLater() throws InterruptedException {
        Thread.sleep(1000);
    }

    /**
     * Clicking through the dialog's own button runs its listener as a user tap would, and the host
     * is stepped before the caller checks the outcome.
     */
    private void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        Host.step();
    }

    @Test
    public void rateShowsAfterTwoLaunchesAndASecondLaterRestartsAndYesOpensTheStoreOnce() throws Exception {
        assertNull(launch(new LamKitRateDialogFragment()));
        assertNull(launch(new LamKitRateDialogFragment()));
        aSecondLater();
        AlertDialog dialog = launch(new LamKitRateDialogFragment());
        assertEquals(activity.getString(R.string.lamkit_appRater_body), shadowOf(dialog).getMessage());

        // Neutral puts the wait back to its start: the next launch shows nothing, but one a second
        // later shows the prompt again.
        press(dialog, AlertDialog.BUTTON_NEUTRAL);
        assertNull(launch(new LamKitRateDialogFragment()));
        aSecondLater();
        press(launch(new LamKitRateDialogFragment()), AlertDialog.BUTTON_POSITIVE);
        // Yes starts a view intent on the store page, and the launch after it shows nothing, so an
        // accepted prompt does not come back.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE_PAGE, store.getDataString());
        assertNull(launch(new LamKitRateDialogFragment()));
    }

    @Test
    public void shareOffersTheAppLinkThroughAChooserOnce() throws Exception {
        launch(new LamKitShareDialogFragment());
        aSecondLater();
        AlertDialog dialog = launch(new LamKitShareDialogFragment());
        assertEquals(activity.getString(R.string.lamkit_appSharer_title), shadowOf(dialog).getTitle());
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        // The started intent is a chooser, and the send intent is carried in its EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(" " + STORE_PAGE));
        assertNull(launch(new LamKitShareDialogFragment()));
    }

    @Test
    public void rateShownBeforeARotationTakesItsNoAfterIt() throws Exception {
        launch(new LamKitRateDialogFragment());
        aSecondLater();
        launch(new LamKitRateDialogFragment());
        // recreate rebuilds the activity as a rotation would. The restored dialog is fetched from
        // the new instance's fragment manager, and pressing no there still stops later launches
        // from showing it.
        activity = caller.recreate().get();
        Host.step();
        press((AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DIALOG_TAG")).getDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertNull(launch(new LamKitRateDialogFragment()));
    }
}
