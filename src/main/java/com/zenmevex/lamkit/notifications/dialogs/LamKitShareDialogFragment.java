/*
 * Asks the user to share the app, with the same three buttons and preference effects as the rate
 * dialog. Yes turns the dialog off and opens a chooser for a plain-text send intent carrying the
 * subject string and the share text followed by the Play Store address; later restarts the
 * counting; no only turns it off.
 */
package com.zenmevex.lamkit.notifications.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.zenmevex.lamkit.R;
import com.zenmevex.lamkit.utility.LamUtilityBox;

public class LamKitShareDialogFragment extends LamKitGenericDialogFragment {

	// ================================================= //
	// ================ LIFECYCLE //==================== //
	// ================================================= //

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog mDialog = new AlertDialog.Builder(getActivity()).create();

		mDialog.setTitle(getActivity().getString(R.string.lamkit_appSharer_title));
		mDialog.setMessage(getActivity().getString(R.string.lamkit_appSharer_body));

		// Back presses and outside taps cannot dismiss it, so one of the buttons must be chosen.
		setCancelable(false);
		mDialog.setButton(Dialog.BUTTON_POSITIVE, getActivity().getString(R.string.lamkit_dialog_yes), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				// Disabling happens before the chooser opens, so the dialog stays off even if the
				// user backs out of sharing.
				setEnabled(false);

				Intent mIntent = new Intent();
				mIntent.setAction(Intent.ACTION_SEND);
				mIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.lamkit_appSharer_subject));
				mIntent.putExtra(Intent.EXTRA_TEXT, getResources().getText(R.string.lamkit_appSharer_content) + " " + LamUtilityBox.getPlayStoreUrl(getActivity()));
				mIntent.setType("text/plain");
				// The chooser lists apps that accept a text/plain send and is titled with the
				// share dialog's title string.
				startActivity(Intent.createChooser(mIntent, getResources().getText(R.string.lamkit_appSharer_title)));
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
