package com.jalvenia.transportation.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateUtils;

import com.flurry.android.FlurryAgent;
import com.jalvenia.transportation.analytics.Analytics;
import com.jalvenia.transportation.apprating.RateAppDialogFragment;

import java.util.Date;

/**
 * Represents utility class for displaying app rating prompt.
 * <p>
 * This class contains utility logic for app rating prompt.
 */
public class AppRatingUtil {

    /**
     * Checks whether or not the conditions are right for showing app rating prompt.
     *
     * @param context Instance of Context.
     * @return boolean indicating whether or not prompt should be displayed.
     */
    private static boolean shouldShowRatePrompt(Context context) {
        boolean show = false;
        SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        String response = prefs.getString(
                "PREFS_USER_RATE_ME_RESP_KEY", "n/a");
        // A stored "never" or "yes" answer stops the prompt for good, regardless of the usage
        // counters.
        if ("never".equals(response) || "yes".equals(response)) {
            return false;
        }
        long now = System.currentTimeMillis();
        if ("remind".equals(response)) {
            // A missing remind time defaults to now, so the prompt then waits a full day from this
            // call.
            long remindTime = prefs.getLong(
                    "PREFS_USER_REMIND_TIME_REC_KEY", now);
            Date currentDate = new Date(now);
            // remind again one day later
            Date remindDate = new Date(remindTime + DateUtils.DAY_IN_MILLIS);
            // after() is strict, so exactly one day later still returns false.
            if (currentDate.after(remindDate)) {
                show = true;
            }
        } else {
            long numRuns =
                    prefs.getLong("PREFS_NUM_SESSIONS_KEY", 0);
            int numDays =
                    prefs.getInt("PREFS_NUM_DAYS_USED", 0);
            // Any other answer, including the "n/a" default, needs more than 2 days and more than
            // 3 sessions. For example, 3 days and 4 sessions qualify.
            if (numDays > 2
                    && numRuns > 3) {
                show = true;
            }
        }
        return show;
    }

    /**
     * Displays app rating prompt if needed.
     *
     * @param activity Instance of activity.
     */
    public static void showRatePromptIfNeeded(FragmentActivity activity) {
        if (AppRatingUtil.shouldShowRatePrompt(activity)) {
            // The tag lookup stops a second dialog from stacking on one already shown. The
            // analytics events fire only when a dialog is actually shown.
            if (activity.getSupportFragmentManager().findFragmentByTag(RateAppDialogFragment.TAG) == null) {
                RateAppDialogFragment rateFragment = new RateAppDialogFragment();
                rateFragment.show(activity.getSupportFragmentManager(),
                        RateAppDialogFragment.TAG);
                FlurryAgent.logEvent("RateMe");
                Analytics.trackEvent("Rate", "Rate_Shown");
            }
        }
    }
}
