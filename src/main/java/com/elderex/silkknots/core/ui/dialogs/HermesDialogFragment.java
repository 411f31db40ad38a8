/*
 * Base dialog fragment that reads cancelability from its arguments, never cancels on an outside
 * touch, and passes cancellation on to an optional listener set through setOnCancelListener.
 */
package com.elderex.silkknots.core.ui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class HermesDialogFragment extends DialogFragment {

   public static final String EXTRA_TEXT = "EXTRA_TEXT";
   public static final String EXTRA_CANCELABLE = "EXTRA_CANCELABLE";
   private DialogInterface.OnCancelListener mListener;

   public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
      mListener = listener;
   }

   @Override
   public void onCancel(DialogInterface dialog) {
      super.onCancel(dialog);
      if (mListener != null) {
         mListener.onCancel(dialog);
      }
   }

   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      // Arguments must be set before the dialog is built; without EXTRA_CANCELABLE the dialog
      // stays cancelable.
      setCancelable(getArguments().getBoolean(EXTRA_CANCELABLE, true));
      Dialog dialog = super.onCreateDialog(savedInstanceState);
      dialog.setCanceledOnTouchOutside(false);
      return dialog;
   }
}
