/*
 * Shows a frameless progress dialog with one message. generate puts the text and a cancelable flag
 * in the fragment's arguments, so both survive a recreation. onCreateView inflates the layout,
 * applies the text typeface and shows the stored text.
 */
package com.elderex.silkknots.core.ui.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.elderex.silkknots.R;
import com.elderex.silkknots.core.utilities.HermesFontHelper;

/**
 * Progress dialog with one message; the back key cancels it.
 */
public class HermesProgressDialogFragment extends HermesDialogFragment {

    public static HermesProgressDialogFragment generate(String text) {
        HermesProgressDialogFragment fragment = new HermesProgressDialogFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_TEXT, text);
        args.putBoolean(EXTRA_CANCELABLE, true);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog is created, for the no-frame style
        // to take effect.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Hermes_Alert_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hermes_common_progress_fragment, container, false);
        TextView text = (TextView) view.findViewById(R.id.hermes_common_progress_text);
        text.setTypeface(HermesFontHelper.getFuturaHermesTexts(getActivity()));
        text.setText(getArguments().getString(EXTRA_TEXT));
        // The dialog's content is set only after onCreateView returns, so the no-title feature can
        // still be requested here.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return view;
    }
}
