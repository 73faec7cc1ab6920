/*
 * Builds a two-button alert dialog that asks whether to refresh agency data. The refresh button
 * calls startStaleDataTransition on the hosting activity. The cancel button only dismisses the
 * dialog.
 */
package com.jalvenia.transportation.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.jalvenia.transportation.BusScheduleActivity;
import com.jalvenia.transportation.actransit.R;

/**
 * DialogFragment to ask the user if they want to refresh their agency data.
 */
public class RefreshAgencyDataDialogFragment extends DialogFragment {
  /**
   * The simple class name is a fixed string that callers can pass as the fragment tag.
   */
  public final static String TAG = RefreshAgencyDataDialogFragment.class
      .getSimpleName();

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // getActivity() is used both when the dialog is built and when it is clicked, so the fragment
    // must be attached at both times. The click handler's cast requires the host to be a
    // BusScheduleActivity; any other host throws ClassCastException.
    return new AlertDialog.Builder(getActivity())
        .setTitle(getString(R.string.refresh_agency_information))
        .setMessage(getString(R.string.refresh_data_message))
        .setPositiveButton(getString(R.string.refresh),
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog,
                  int which) {
                ((BusScheduleActivity) getActivity()).startStaleDataTransition();
              }
            })
        .setNegativeButton(getString(R.string.cancel),
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                // Dismisses through the DialogInterface passed to the listener, not through the
                // fragment.
                dialog.dismiss();
              }
            }).create();
  }
}
