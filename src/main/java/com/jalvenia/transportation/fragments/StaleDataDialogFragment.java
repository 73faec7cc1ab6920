/*
 * Tells the user their agency data is out of date and offers two choices. OK starts the host
 * BusScheduleActivity's stale-data transition and records a true refresh response. Not now only
 * dismisses and records false. Both buttons dismiss the fragment before they record the choice.
 */
package com.jalvenia.transportation.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.jalvenia.transportation.BusScheduleActivity;
import com.jalvenia.transportation.actransit.R;
import com.jalvenia.transportation.analytics.StaleDataTracking;

/**
 * {@linkplain DialogFragment} which lets the user know that their agency data
 * is out of date and needs to be updated.
 */
public class StaleDataDialogFragment extends DialogFragment {
  /**
   * The simple class name is a fixed string that callers can pass as the fragment tag.
   */
  public final static String TAG = StaleDataDialogFragment.class
      .getSimpleName();

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    return new AlertDialog.Builder(getActivity())
        .setTitle(getString(R.string.agency_data_out_of_date))
        .setMessage(getString(R.string.stale_data_dialog_message))
        .setPositiveButton(getString(R.string.ok),
            new DialogInterface.OnClickListener() {
              // Steps run in this order: start the transition on the host, dismiss, then track.
              // The cast requires the host to be a BusScheduleActivity.
              @Override
              public void onClick(DialogInterface dialog, int which) {
                ((BusScheduleActivity) getActivity()).startStaleDataTransition();
                dismiss();
                // true marks that the user accepted the refresh.
                StaleDataTracking.trackRefreshResponse(true);
              }
            })
        .setNegativeButton(getString(R.string.not_now),
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                dismiss();
                // false marks that the user declined the refresh.
                StaleDataTracking.trackRefreshResponse(false);
              }
            })
        .create();
  }
}
