/*
 * Runs a version check on the IntentService worker thread: it reads a JSON document from a raw
 * resource, and when its activated flag is true compares minversion and lastversion with the
 * installed version code. If the app is older than either, it starts LamKitEmbedFragmentActivity
 * in a new task, passing UPDATE_TYPE and the class name of the nested updater fragment. That
 * fragment builds a non-cancelable yes/no dialog from UPDATE_TYPE, and what each button does
 * depends on whether the update is required.
 */
package com.zenmevex.lamkit.versioncontrol;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.IntentService;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.zenmevex.lamkit.LamKitLog;
import com.zenmevex.lamkit.LamKitSettings;
import com.zenmevex.lamkit.R;
import com.zenmevex.lamkit.ui.activity.LamKitEmbedFragmentActivity;
import com.zenmevex.lamkit.ui.fragments.LamKitDialogFragment;
import com.zenmevex.lamkit.utility.LamActionHelper;
import com.zenmevex.lamkit.utility.LamUtilityBox;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class LamKitVersionControllerService extends IntentService {

	/**
	 * Key under which the update kind travels: MIN_UPDATE when the app is below minversion,
	 * NORMAL_UPDATE when only lastversion is newer.
	 */
	public final static String UPDATE_TYPE = "UPDATE_TYPE";
	public final static int MIN_UPDATE = 0;
	public final static int NORMAL_UPDATE = 1;

	public LamKitVersionControllerService(String name) {
		super(name);
	}

	public LamKitVersionControllerService() {
		super(LamKitVersionControllerService.class.getSimpleName());
	}

	/**
	 * Reads the whole stream as UTF-8 in 1024-character chunks; on any failure it returns the
	 * empty string, which then fails JSON parsing and ends the check quietly.
	 */
	private String getJsonString(InputStream inputStream) {
		String result = "";
		try {
			Writer writer = new StringWriter();
			char[] buffer = new char[1024];
			Reader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
			int n;
			while ((n = reader.read(buffer)) != -1) {
				writer.write(buffer, 0, n);
			}
			result = writer.toString();
			reader.close();
		} catch (Throwable t) {
			// read failure: fall back to an empty string
		}
		return result;
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		// Despite its name, the JSON_URL extra carries a raw resource id that is opened here.
		String page = getJsonString(getApplicationContext().getResources().openRawResource(intent.getIntExtra(LamKitVersionControllerConstants.JSON_URL, 0)));
		try {
			JSONObject jsonObject = new JSONObject(page);
			// A missing field throws JSONException, caught below, so no activity is launched.
			boolean activated = jsonObject.getBoolean(LamKitVersionControllerConstants.JSON_COLUMN_ACTIVATED);
			LamKitLog.e(this, "activated=" + activated);
			if (activated) {
				int JSON_minVersion = jsonObject.getInt(LamKitVersionControllerConstants.JSON_COLUMN_MIN_VERSION);
				int JSON_LastVersion = jsonObject.getInt(LamKitVersionControllerConstants.JSON_COLUMN_LAST_VERSION);
				int currentVersion = LamUtilityBox.getVersionCode(getApplicationContext());

				Bundle bundle = new Bundle();

				// Required update wins: with minversion 5 and lastversion 8, version 4 gives
				// MIN_UPDATE, 6 gives NORMAL_UPDATE, and 8 or higher returns without launching
				// anything.
				if (JSON_minVersion > currentVersion) {
					LamKitLog.e(this, "minVersion > currentVersion");
					bundle.putInt(UPDATE_TYPE, MIN_UPDATE);
				} else if (currentVersion < JSON_LastVersion) {
					LamKitLog.e(this, "currentVersion < lastVersion");
					bundle.putInt(UPDATE_TYPE, NORMAL_UPDATE);
				} else
					return;

				Intent embedIntent = new Intent(getApplicationContext(), LamKitEmbedFragmentActivity.class);
				// NEW_TASK is needed to start an activity from a service context, and CLEAR_TASK,
				// which works only together with it, clears any existing task first.
				embedIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				embedIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				embedIntent.putExtras(bundle);
				embedIntent.putExtra("FRAGMENT_CLASSNAME", LamKitUpdaterFragment.class.getName());
				startActivity(embedIntent);

				stopSelf();
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}

	}

	public static class LamKitUpdaterFragment extends LamKitDialogFragment {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			// A missing key reads as 0, which counts as MIN_UPDATE.
			final int UPDATE_TYPE = getArguments().getInt(LamKitVersionControllerService.UPDATE_TYPE);

			AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
			alert.setTitle(getActivity().getString(R.string.lamkit_versioncontrol_title));
			if (UPDATE_TYPE == LamKitVersionControllerService.NORMAL_UPDATE)
				alert.setMessage(getActivity().getString(R.string.lamkit_versioncontrol_normal_message));
			else if (UPDATE_TYPE == LamKitVersionControllerService.MIN_UPDATE)
				alert.setMessage(getActivity().getString(R.string.lamkit_versioncontrol_min_message));
			// Back presses and outside taps cannot dismiss the dialog, so the user must choose a
			// button.
			setCancelable(false);
			alert.setButton(Dialog.BUTTON_POSITIVE, getActivity().getString(R.string.lamkit_dialog_yes), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// The beta flag in the settings singleton chooses between the beta URL and the
					// store URL.
					if (LamKitSettings.getInstance().isBeta)
						getActivity().startActivity(LamActionHelper.prepare_web(getActivity(), LamUtilityBox.getBetaUrl(getActivity())));
					else
						getActivity().startActivity(LamActionHelper.prepare_web(getActivity(), LamUtilityBox.getPlayStoreUrl(getActivity())));
					// After opening the page, a required update closes the host activity, while an
					// optional one records that the check was answered.
					if (UPDATE_TYPE == LamKitVersionControllerService.MIN_UPDATE)
						getActivity().finish();
					else if (UPDATE_TYPE == LamKitVersionControllerService.NORMAL_UPDATE) {
						LamKitSettings.getInstance().versionControllerChecked = true;
					}
				}
			});
			alert.setButton(Dialog.BUTTON_NEGATIVE, getActivity().getString(R.string.lamkit_dialog_no), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// Refusing a required update ends the whole process.
					if (UPDATE_TYPE == LamKitVersionControllerService.MIN_UPDATE)
						System.exit(0);
					else if (UPDATE_TYPE == LamKitVersionControllerService.NORMAL_UPDATE) {
						LamKitSettings.getInstance().versionControllerChecked = true;
					}
				}
			});

			return alert;
		}
	}

}
