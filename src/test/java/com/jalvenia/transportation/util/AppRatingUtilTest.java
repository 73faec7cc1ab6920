/*
 * Tests AppRatingUtil.showRatePromptIfNeeded step by step, with usage counters and the stored
 * answer written to SharedPreferences. prompt() asks, waits briefly and returns the dialog
 * fragment found by its tag, or null. answer() clicks one dialog button and waits until the
 * fragment is removed. commit() writes synchronously, so every change is seen by the next prompt()
 * call.
 */
package com.jalvenia.transportation.util;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v4.app.DialogFragment;

import com.jalvenia.transportation.AppTestSupport;
import com.jalvenia.transportation.BusScheduleActivity;
import com.jalvenia.transportation.BusScheduleApplication;
import com.jalvenia.transportation.apprating.RateAppDialogFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppRatingUtilTest {
    private BusScheduleActivity activity;

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    private DialogFragment prompt() throws Exception {
        AppRatingUtil.showRatePromptIfNeeded(activity);
        AppTestSupport.settleFor(100);
        // The lookup returns null when no prompt was added.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(RateAppDialogFragment.TAG);
    }

    private void answer(DialogFragment prompt, int button) throws Exception {
        ((AlertDialog) prompt.getDialog()).getButton(button).performClick();
        // The wait ends only once the fragment has been removed, so the stored answer can be read
        // right after this call.
        assertTrue(AppTestSupport.settle(() -> !prompt.isAdded(), 5000));
    }

    @Test
    public void promptFollowsTheUsageCountersAndTheStoredAnswer() throws Exception {
        SharedPreferences prefs = BusScheduleApplication.getInstance().getAppComponent().getSharedPreferences();
        // With 3 days and 3 sessions nothing shows. Raising the sessions to 4, with the days kept
        // at 3, is what makes the prompt appear.
        prefs.edit().putInt("PREFS_NUM_DAYS_USED", 3).putLong("PREFS_NUM_SESSIONS_KEY", 3).commit();
        activity = Robolectric.buildActivity(BusScheduleActivity.class).setup().get();
        assertNull(prompt());

        prefs.edit().putLong("PREFS_NUM_SESSIONS_KEY", 4).commit();
        DialogFragment shown = prompt();
        assertNotNull(shown);
        // Asking again while the prompt is showing returns the same fragment instead of adding a
        // second one.
        assertTrue(prompt() == shown);
        answer(shown, DialogInterface.BUTTON_NEUTRAL);
        assertEquals("remind", prefs.getString("PREFS_USER_RATE_ME_RESP_KEY", null));
        assertNull(prompt());

        // 86400000 ms is 24 h. Setting the reminder to one day plus one minute ago makes the
        // prompt due again.
        prefs.edit().putLong("PREFS_USER_REMIND_TIME_REC_KEY", System.currentTimeMillis() - 86400000L - 60000).commit();
        answer(prompt(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("never", prefs.getString("PREFS_USER_RATE_ME_RESP_KEY", null));
        assertNull(prompt());

        // Replacing "never" with "n/a" lets the prompt show again.
        prefs.edit().putString("PREFS_USER_RATE_ME_RESP_KEY", "n/a").commit();
        // no app on the device handles the store link
        shadowOf(activity.getApplication()).checkActivities(true);
        answer(prompt(), DialogInterface.BUTTON_POSITIVE);
        // "yes" is stored even though no activity can open the link.
        assertEquals("yes", prefs.getString("PREFS_USER_RATE_ME_RESP_KEY", null));
        assertNull(prompt());
    }
}
