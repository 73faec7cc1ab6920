/*
 * Shows a dialog asking the user to rate the app, with yes, later and no buttons. Each button logs
 * to Flurry and Analytics and writes "yes", "remind" or "never" under PREFS_USER_RATE_ME_RESP_KEY
 * in the injected SharedPreferences. "Remind" also stores the current time. The prefs field is
 * filled by inject() through the inherited component, so it must be set before any button is
 * pressed.
 */
package com.jalvenia.transportation.apprating;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import com.flurry.android.FlurryAgent;
import com.jalvenia.transportation.actransit.R;
import com.jalvenia.transportation.analytics.Analytics;
import com.jalvenia.transportation.fragments.BaseDialogFragment;

import javax.inject.Inject;

public class RateAppDialogFragment extends BaseDialogFragment {

    public static final String TAG = RateAppDialogFragment.class.getSimpleName();

    @Inject
    SharedPreferences prefs;


    @Override
    protected void inject() {
        component.inject(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Read once here so the click listener below can build the store link without touching the
        // context again.
        final String packageName = getContext().getPackageName();

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // Back presses do not close the dialog, so it closes only through one of the three
        // buttons, and each of them records an answer.
        builder.setCancelable(false);
        // The title and message resources are format strings that take the app name as their
        // single argument.
        builder.setTitle(String.format(getString(R.string.rate_app_title), getString(R.string.app_name)));
        builder.setMessage(String.format(getString(R.string.rate_app_message), getString(R.string.app_name)));
        builder.setPositiveButton(getString(R.string.rate_app_yes),
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    FlurryAgent.logEvent("RateMe Positive");
                    Analytics.trackEvent("Rate", "Rate_Yes");
                    // The answer is written before the store is opened, so it is kept even when no
                    // activity handles the link.
                    prefs.edit().putString("PREFS_USER_RATE_ME_RESP_KEY", "yes").apply();

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=" + packageName));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No app on the device handles the store link; the answer stays stored.
                    }
                }
            });
        builder.setNeutralButton(getString(R.string.rate_app_later), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FlurryAgent.logEvent("RateMe Remind");
                Analytics.trackEvent("Rate", "Rate_Remind");
                prefs.edit().putString("PREFS_USER_RATE_ME_RESP_KEY", "remind").apply();
                // Written as epoch milliseconds in a second, separate edit, after the "remind"
                // answer.
                prefs.edit().putLong("PREFS_USER_REMIND_TIME_REC_KEY", System.currentTimeMillis()).apply();
            }
        });
        builder.setNegativeButton(getString(R.string.rate_app_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FlurryAgent.logEvent("RateMe No");
                Analytics.trackEvent("Rate", "Rate_No");
                prefs.edit().putString("PREFS_USER_RATE_ME_RESP_KEY", "never").apply();
            }
        });

        builder.setCancelable(false);

        return builder.create();
    }
}
