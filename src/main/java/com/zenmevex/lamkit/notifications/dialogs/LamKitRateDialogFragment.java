/*
 * Asks the user to rate the app with three buttons that drive the base class's preference state.
 * Yes turns the dialog off and opens the app's Play Store address with a view intent; later clears
 * the count, start time and enabled flag so the cycle starts over; no only turns it off.
 */
package com.zenmevex.lamkit.notifications.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.zenmevex.lamkit.R;
import com.zenmevex.lamkit.utility.LamUtilityBox;

public class LamKitRateDialogFragment extends LamKitGenericDialogFragment {

	// ================================================= //
	// ================ LIFECYCLE //==================== //
	// ================================================= //

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog mDialog = new AlertDialog.Builder(getActivity()).create();

		mDialog.setTitle(getActivity().getString(R.string.lamkit_appRater_title));
		mDialog.setMessage(getActivity().getString(R.string.lamkit_appRater_body));

		// Back presses and outside taps cannot dismiss it, so the user has to pick one of the
		// three buttons.
		setCancelable(false);
		mDialog.setButton(Dialog.BUTTON_POSITIVE, getActivity().getString(R.string.lamkit_dialog_yes), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				// The flag is saved before the store opens, so leaving the app does not lose it.
				setEnabled(false);
				getActivity().startActivity(new Intent(Intent.ACTION_VIEW, LamUtilityBox.getPlayStoreUri(getActivity())));
			}

		});

		mDialog.setButton(Dialog.BUTTON_NEUTRAL, getActivity().getString(R.string.lamkit_dialog_later), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				clearCounts();
			}
		});

		mDialog.setButton(Dialog.BUTTON_NEGATIVE, getActivity().getString(R.string.lamkit_dialog_no), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				setEnabled(false);
			}
		});

		return mDialog;
	}

}
