/*
 * Checks whether the app needs an update as an AsyncTask bound to one activity: doInBackground
 * reads JSON from the raw resource given to execute, and when its activated flag is true compares
 * minversion and lastversion with the version code. If an update is due, it returns a
 * LamKitUpdaterFragment whose arguments hold UPDATE_TYPE, and onPostExecute shows it; any other
 * outcome returns null. The fragment's yes button opens the beta or store page, and what each
 * button does next depends on whether the update is required or optional.
 */
package com.zenmevex.lamkit.versioncontrol;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;

import com.zenmevex.lamkit.LamKitLog;
import com.zenmevex.lamkit.LamKitSettings;
import com.zenmevex.lamkit.R;
import com.zenmevex.lamkit.ui.activity.LamKitFragmentActivity;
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

/**
 * Input is the raw resource id; output is the dialog to show, or null.
 */
public class LamKitVersionControllerTask extends AsyncTask<Integer, Void, LamKitVersionControllerTask.LamKitUpdaterFragment> {

    public final static String UPDATE_TYPE = "UPDATE_TYPE";
    public final static int MIN_UPDATE = 0;
    public final static int NORMAL_UPDATE = 1;
    /**
     * Used from the background thread for resources and the version code, and on the main thread
     * for the fragment manager.
     */
    private LamKitFragmentActivity activity;

    public LamKitVersionControllerTask(LamKitFragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Reads the stream fully as UTF-8 in 1024-character chunks, returning the empty string on any
     * failure so the JSON parse below throws and the task yields null.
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
    protected LamKitUpdaterFragment doInBackground(Integer... params) {

        // execute must be given at least one Integer; params[0] is opened as a raw resource.
        String page = getJsonString(activity.getResources().openRawResource(params[0]));
        try {
            JSONObject jsonObject = new JSONObject(page);
            boolean activated = jsonObject.getBoolean(LamKitVersionControllerConstants.JSON_COLUMN_ACTIVATED);
            LamKitLog.e(this, "activated=" + activated);
            if (activated) {
                int JSON_minVersion = jsonObject.getInt(LamKitVersionControllerConstants.JSON_COLUMN_MIN_VERSION);
                int JSON_LastVersion = jsonObject.getInt(LamKitVersionControllerConstants.JSON_COLUMN_LAST_VERSION);
                int currentVersion = LamUtilityBox.getVersionCode(activity);
                LamKitLog.e(this, "currentVersion=" + currentVersion);
                LamKitUpdaterFragment lamKitUpdaterFragment = new LamKitUpdaterFragment();
                Bundle bundle = new Bundle();

                // With minversion 5 and lastversion 8, version 4 gives MIN_UPDATE, 6 gives
                // NORMAL_UPDATE, and 8 or more returns null.
                if (JSON_minVersion > currentVersion) {
                    LamKitLog.e(this, "minVersion > currentVersion");
                    bundle.putInt(UPDATE_TYPE, MIN_UPDATE);
                } else if (currentVersion < JSON_LastVersion) {
                    LamKitLog.e(this, "currentVersion < lastVersion");
                    bundle.putInt(UPDATE_TYPE, NORMAL_UPDATE);
                } else
                    return null;
                lamKitUpdaterFragment.setArguments(bundle);

                // Shown by onPostExecute, on the main thread.
                return lamKitUpdaterFragment;

            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // Reached when the check is deactivated or when reading or parsing failed.
        return null;
    }

    @Override
    protected void onPostExecute(LamKitUpdaterFragment lamKitUpdaterFragment) {
        // Null means no update is due or the check failed, so nothing is shown.
        if (lamKitUpdaterFragment != null) {
            lamKitUpdaterFragment.show(activity.getSupportFragmentManager(), "DIALOG_TAG");
        }
    }

    public static class LamKitUpdaterFragment extends LamKitDialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // A missing key reads as 0, which is MIN_UPDATE.
            final int UPDATE_TYPE = getArguments().getInt(LamKitVersionControllerTask.UPDATE_TYPE);

            AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
            alert.setTitle(getActivity().getString(R.string.lamkit_versioncontrol_title));
            if (UPDATE_TYPE == LamKitVersionControllerTask.NORMAL_UPDATE)
                alert.setMessage(getActivity().getString(R.string.lamkit_versioncontrol_normal_message));
            else if (UPDATE_TYPE == LamKitVersionControllerTask.MIN_UPDATE)
                alert.setMessage(getActivity().getString(R.string.lamkit_versioncontrol_min_message));
            // The dialog cannot be dismissed by back presses or outside taps; only its buttons
            // close it.
            setCancelable(false);
            alert.setButton(Dialog.BUTTON_POSITIVE, getActivity().getString(R.string.lamkit_dialog_yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // The beta flag in the settings singleton chooses between the beta URL and the
                    // store URL.
                    if (LamKitSettings.getInstance().isBeta)
                        getActivity().startActivity(LamActionHelper.prepare_web(getActivity(), LamUtilityBox.getBetaUrl(getActivity())));
                    else
                        getActivity().startActivity(LamActionHelper.prepare_web(getActivity(), LamUtilityBox.getPlayStoreUrl(getActivity())));
                    // A required update then finishes the host activity; an optional one sets
                    // versionControllerChecked.
                    if (UPDATE_TYPE == LamKitVersionControllerTask.MIN_UPDATE)
                        getActivity().finish();
                    else if (UPDATE_TYPE == LamKitVersionControllerTask.NORMAL_UPDATE) {
                        LamKitSettings.getInstance().versionControllerChecked = true;
                    }
                }
            });
            alert.setButton(Dialog.BUTTON_NEGATIVE, getActivity().getString(R.string.lamkit_dialog_no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Saying no to a required update terminates the process; saying no to an
                    // optional one only marks the check answered.
                    if (UPDATE_TYPE == LamKitVersionControllerTask.MIN_UPDATE)
                        System.exit(0);
                    else if (UPDATE_TYPE == LamKitVersionControllerTask.NORMAL_UPDATE) {
                        LamKitSettings.getInstance().versionControllerChecked = true;

                    }
                }
            });

            return alert;
        }
    }

}
