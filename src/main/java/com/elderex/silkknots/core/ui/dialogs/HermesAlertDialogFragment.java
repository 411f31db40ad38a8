/*
 * Shows a two-button alert whose message and button labels are carried in the fragment arguments,
 * and sizes it to a fraction of the screen width. generate builds the instance and its arguments.
 * onCreate picks the frameless style, onCreateView fills the layout and drops the window title,
 * and onActivityCreated sets the width once the host activity is available. Button clicks pass
 * through onClick to a HermesAlertDialogListener, which comes from generate or, failing that, from
 * the host activity in onAttach.
 */
package com.elderex.silkknots.core.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.elderex.silkknots.R;
import com.elderex.silkknots.core.ApplicationHelper;
import com.elderex.silkknots.core.ui.HermesActivity;
import com.elderex.silkknots.core.utilities.HermesFontHelper;

public class HermesAlertDialogFragment extends HermesDialogFragment implements View.OnClickListener {

   public static final String EXTRA_POSITIVE_TEXT = "EXTRA_POSITIVE_TEXT";
   public static final String EXTRA_NEGATIVE_TEXT = "EXTRA_NEGATIVE_TEXT";

   /**
    * Callback for the two buttons; neither click dismisses the dialog here, so the implementer
    * decides what follows.
    */
   public interface HermesAlertDialogListener {

      public void onAlertNegativeClick();

      public void onAlertPositiveClick();
   }

   public HermesAlertDialogListener listener;

   /**
    * The listener is held in a plain field, not in the arguments; a fragment recreated by the
    * system takes its activity as the listener when it is attached.
    */
   public static HermesAlertDialogFragment generate(String text, String positive, String negative, HermesAlertDialogListener listener) {
      HermesAlertDialogFragment fr = new HermesAlertDialogFragment();
      fr.listener = listener;
      Bundle args = new Bundle();
      args.putString(EXTRA_TEXT, text);
      args.putString(EXTRA_POSITIVE_TEXT, positive);
      args.putString(EXTRA_NEGATIVE_TEXT, negative);
      fr.setArguments(args);
      return fr;
   }

   @Override
   public void onAttach(Activity activity) {
      super.onAttach(activity);
      // Only fills the listener when generate supplied none, so an explicit listener takes
      // precedence over the activity.
      if (listener == null && activity instanceof HermesAlertDialogListener) {
         listener = (HermesAlertDialogListener) activity;
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Hermes_Alert_Dialog);
   }

   public String getArgsString(String which) {
      // Requires arguments to have been set, as generate does; a missing key yields an empty
      // string rather than null.
      return getArguments().getString(which, "");
   }

   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      // The superclass call then applies EXTRA_CANCELABLE from the arguments, which generate never
      // sets, so its default of true stands and the back key cancels the dialog.
      setCancelable(true);
      return super.onCreateDialog(savedInstanceState);
   }

   @Override
   public void onCancel(DialogInterface dialog) {
      super.onCancel(dialog);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.hermes_common_alert_fragment, container, false);
      TextView text = (TextView) view.findViewById(R.id.hermes_common_alert_title);
      text.setText(getArgsString(EXTRA_TEXT));
      Button buttonPositive = (Button) view.findViewById(R.id.hermes_common_alert_positive);
      buttonPositive.setTypeface(HermesFontHelper.getFuturaHermesTexts(getActivity()));
      buttonPositive.setText(getArgsString(EXTRA_POSITIVE_TEXT));
      buttonPositive.setOnClickListener(this);
      Button buttonNegative = (Button) view.findViewById(R.id.hermes_common_alert_negative);
      buttonNegative.setTypeface(HermesFontHelper.getFuturaHermesTexts(getActivity()));
      buttonNegative.setText(getArgsString(EXTRA_NEGATIVE_TEXT));
      buttonNegative.setOnClickListener(this);
      // The no-title feature is requested here, before the dialog receives this view as its
      // content, because a window feature cannot be requested after content is set.
      setupWindow(getDialog().getWindow());
      // Routes cancellation into onCancel, which the base class forwards to any listener given
      // through setOnCancelListener.
      getDialog().setOnCancelListener(this);
      getDialog().setCanceledOnTouchOutside(false);
      return view;
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      // Assumes the host is a HermesActivity; any other host fails on this cast.
      int screenWidth = ((HermesActivity) getActivity()).getScreenDimension().x;
      float ratio = ApplicationHelper.getInstance().isTablet ? WIDTH_RATIO_LARGE : WIDTH_RATIO;
      // Width is the screen width times the ratio, truncated: a 1080 px phone gives 702 px, and a
      // 2048 px tablet gives 819 px (819.2 truncated); height follows the content.
      getDialog().getWindow().setLayout((int) (screenWidth * ratio), ViewGroup.LayoutParams.WRAP_CONTENT);
   }

   private void setupWindow(Window window) {
      if (window != null) {
         window.requestFeature(Window.FEATURE_NO_TITLE);
      }
   }

   /**
    * Fraction of the screen width used on tablets; WIDTH_RATIO applies on other devices.
    */
   private static final float WIDTH_RATIO_LARGE = 0.4f;

   private static final float WIDTH_RATIO = 0.65f;

   @Override
   public void onClick(View view) {
      // Dispatches by view id; with a null listener either button does nothing.
      switch (view.getId()) {
         case R.id.hermes_common_alert_positive:
            if (listener != null) {
               listener.onAlertPositiveClick();
            }
            break;
         case R.id.hermes_common_alert_negative:
            if (listener != null) {
               listener.onAlertNegativeClick();
            }
            break;
         default:
            break;
      }
   }
}
