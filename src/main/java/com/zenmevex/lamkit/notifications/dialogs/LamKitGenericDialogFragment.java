/*
 * Decides from counters kept in the default shared preferences whether a dialog fragment should
 * appear. showDialog stores the count and time limits as fragment arguments, then showOrPass opens
 * the preferences, raises the call count and shows the fragment only when the count and the time
 * since the first check both reach their limits. Keys carry the runtime class's simple name, so
 * each subclass keeps its own count, start time and enabled flag. Subclasses switch the dialog off
 * with setEnabled(false) or restart the cycle with clearCounts.
 */
package com.zenmevex.lamkit.notifications.dialogs;

import static com.zenmevex.lamkit.notifications.LamKitNotificationsConstants.NOTIF_COUNT;
import static com.zenmevex.lamkit.notifications.LamKitNotificationsConstants.NOTIF_COUNT_LIMIT;
import static com.zenmevex.lamkit.notifications.LamKitNotificationsConstants.NOTIF_SHOW;
import static com.zenmevex.lamkit.notifications.LamKitNotificationsConstants.NOTIF_TIME;
import static com.zenmevex.lamkit.notifications.LamKitNotificationsConstants.NOTIF_TIME_LIMIT;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.zenmevex.lamkit.ui.fragments.LamKitDialogFragment;

public abstract class LamKitGenericDialogFragment extends LamKitDialogFragment {

	/**
	 * Null until openPreferences runs, so the preferences are opened at most once per instance.
	 */
	protected SharedPreferences prefs = null;
	protected Editor editor;

	// ================================================= //
	// ================ PUBLIC //====================== //
	// ================================================= //

	public static final void showDialog(FragmentActivity pActivity, LamKitGenericDialogFragment pDialog, int pCountLimit, int pTimeLimit) {
		// The limits go into the arguments before showOrPass because both validity checks read
		// them from there.
		pDialog.setupLimits(pCountLimit, pTimeLimit);
		pDialog.showOrPass(pActivity);
	}

	public final void setupLimits(int pCountLimit, int pTimeLimit) {
		final Bundle mBundle = new Bundle();
		mBundle.putInt(NOTIF_COUNT_LIMIT, pCountLimit);
		mBundle.putInt(NOTIF_TIME_LIMIT, pTimeLimit);
		setArguments(mBundle);
	}

	protected final void setEnabled(boolean pIsEnabled) {
		editor.putBoolean(getNotifShowName(), pIsEnabled);
		editor.commit();
	}

	public final boolean isEnabled() {
		return prefs.getBoolean(getNotifShowName(), true);
	}

	protected final String getNotifShowName() {
		return NOTIF_SHOW + getClass().getSimpleName();
	}

	protected final String getCountName() {
		return NOTIF_COUNT + getClass().getSimpleName();
	}

	protected final String getTimeName() {
		return NOTIF_TIME + getClass().getSimpleName();
	}

	/**
	 * A fragment the manager recreates (after a rotation) never ran showOrPass, so it opens the
	 * preferences here.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		openPreferences(getActivity());
	}

	private void openPreferences(Context context) {
		if (prefs == null) {
			prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
			editor = prefs.edit();
		}
	}

	/**
	 * prefs and editor are created here or in onCreate; setEnabled, clearCounts and the getters
	 * fail with a null pointer if called before either.
	 */
	public void showOrPass(FragmentActivity activity) {
		openPreferences(activity);
		Log.e("STANDARD", "isEnabled=" + prefs.getBoolean(getNotifShowName(), true));
		if (prefs.getBoolean(getNotifShowName(), true)) {
			// The count rises before the checks, so with a count limit of 3 the first two calls
			// pass silently and the third shows the dialog.
			editor.putInt(getCountName(), prefs.getInt(getCountName(), 0) + 1).commit();
			boolean mLaunchCountValid = isLaunchCountValid();
			boolean mLaunchTimeValid = isLaunchTimeValid();
			if (mLaunchCountValid && mLaunchTimeValid)
				this.show(activity.getSupportFragmentManager(), "DIALOG_TAG");
		}
	}

	public int getLaunchCount() {
		return prefs.getInt(getCountName(), 0);
	}

	protected final boolean isLaunchCountValid() {
		int mLaunchCount = getLaunchCount();
		Log.e("STANDARD", "launchCount=" + mLaunchCount);
		return (mLaunchCount >= getArguments().getInt(NOTIF_COUNT_LIMIT));
	}

	public long getTimeAmount() {
		// Until a start time is stored, the current time is used and saved, so the first check
		// sees zero elapsed time and only a limit of 0 passes then.
		long mTimeCount = prefs.getLong(getTimeName(), System.currentTimeMillis());
		if (!prefs.contains(getTimeName())) {
			editor.putLong(getTimeName(), mTimeCount);
			editor.commit();
		}
		return mTimeCount;
	}

	protected final boolean isLaunchTimeValid() {
		long mTimeCount = getTimeAmount();
		Log.e("STANDARD", "timeCount=" + mTimeCount);
		long mTimeDiff = System.currentTimeMillis() - mTimeCount;
		Log.e("STANDARD", "timeDiff=" + (int) mTimeDiff / 1000);
		// Both sides are milliseconds: a time limit of 86400000 needs one day since the stored
		// start.
		return (mTimeDiff >= getArguments().getInt(NOTIF_TIME_LIMIT));
	}

	public final void clearCounts() {
		// Removing the enabled flag too makes it default back to true, so the dialog returns once
		// the limits are met again.
		editor.remove(getCountName()).remove(getTimeName()).remove(getNotifShowName());
		editor.commit();
	}

}
