/*
 * Covers the stale-data recovery path of BusScheduleActivity against the stub server's feed. The
 * first test loads route 6 through a normal start, stores a favourite, and corrupts the stored
 * stops through the content provider before starting again. The app must then show
 * StaleDataDialogFragment and, on confirmation, hand over to StaleDataTransitionActivity, which
 * rebuilds the data, keeps favourites and returns to the main screen. The second test covers the
 * manual resync dialog's cancel and confirm paths. It also checks that an error posted an hour
 * after the last stale dialog shows no new dialog.
 */
package com.jalvenia.transportation;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.jalvenia.transportation.actransit.R;
import com.jalvenia.transportation.database.RouteProviderMetaData;
import com.jalvenia.transportation.events.NextBusStaleDataError;
import com.jalvenia.transportation.fragments.RefreshAgencyDataDialogFragment;
import com.jalvenia.transportation.fragments.StaleDataDialogFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StaleDataTest {
    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    /**
     * Counts the rows carrying one stop tag in the route's stop list, queried through the
     * routes/<tag> sub-URI. The loop ends when moveToPosition fails past the last row.
     */
    private static int stops(String routeTag, String stopTag) {
        int n = 0;
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Uri.withAppendedPath(
                RouteProviderMetaData.StopTableMetaData.stopTableUri, "routes/" + routeTag), null, null, null, null)) {
            for (int i = 0; c.moveToPosition(i); i++) {
                if (stopTag.equals(c.getString(c.getColumnIndex("stop_tag")))) n++;
            }
        }
        return n;
    }

    private static int count(Uri uri, String selection, String... args) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, selection, args, null)) {
            // A null cursor counts as zero rows.
            return c == null ? 0 : c.getCount();
        }
    }

    private static DialogFragment dialog(BusScheduleActivity activity, String tag) {
        // Returns null until a fragment has been added under that tag, which is what the settle
        // loops poll for.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void staleDataErrorLeadsThroughTheDialogToARebuiltDatabaseWithFavoritesKept() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ActivityController<BusScheduleActivity> first = Robolectric.buildActivity(BusScheduleActivity.class).setup();
        // The first start fills the database from the feed; stop 1001 appearing on route 6 marks
        // that load as done.
        assertTrue(AppTestSupport.settle(() -> stops("6", "1001") > 0, 20000));
        ContentValues favorite = new ContentValues();
        favorite.put("route_tag", "6");
        favorite.put("stop_tag", "1007");
        favorite.put("direction_tag", "6_NB");
        // The favourite is stored before the corruption, so the final assertion can show that the
        // rebuild carries it over.
        resolver.insert(RouteProviderMetaData.FavoriteStopMetaData.favoriteStopUri, favorite);
        // The first activity is fully torn down, so the next buildActivity is a fresh launch.
        first.pause().stop().destroy();

        // the stored route 6 now leads with stop 1012, which the feed no longer has on route 6
        ContentValues stale = new ContentValues();
        stale.put("stop_tag", "1012");
        // The path 1001/routes/6 targets stop 1001's row on route 6 and changes its tag to 1012.
        resolver.update(Uri.withAppendedPath(RouteProviderMetaData.StopTableMetaData.stopTableUri, "1001/routes/6"), stale, null, null);
        ContentValues mapping = new ContentValues();
        mapping.put("direction_tag", "6_NB");
        mapping.put("stop_tag", "1012");
        // A stop_order of -1 sorts the new mapping before any mapping of direction 6_NB with a
        // non-negative order.
        mapping.put("stop_order", -1);
        resolver.bulkInsert(RouteProviderMetaData.DirectionStopMappingMetaData.directionStopMappingUri, new ContentValues[] {mapping});

        BusScheduleActivity activity = Robolectric.buildActivity(BusScheduleActivity.class).setup().get();
        assertTrue(AppTestSupport.settle(() -> dialog(activity, StaleDataDialogFragment.TAG) != null, 20000));
        // The time the dialog was shown is stored in preferences and must fall within the last
        // minute, which proves this test wrote it.
        long shownAt = activity.preferences.getLong("PREFS_LAST_STALE_DATA_SYNC_TIME", 0);
        assertTrue(System.currentTimeMillis() - shownAt < 60000);
        AlertDialog alert = (AlertDialog) dialog(activity, StaleDataDialogFragment.TAG).getDialog();
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming finishes this activity and starts the transition screen, which the recorded
        // intent then shows.
        assertTrue(AppTestSupport.settle(activity::isFinishing, 5000));
        Intent transition = shadowOf(activity).getNextStartedActivity();
        assertEquals(StaleDataTransitionActivity.class.getName(), transition.getComponent().getClassName());

        StaleDataTransitionActivity transitionActivity =
                Robolectric.buildActivity(StaleDataTransitionActivity.class, transition).setup().get();
        // The transition activity rebuilds the database through services and looper work, so it
        // gets up to 20 s to finish.
        assertTrue(AppTestSupport.settle(transitionActivity::isFinishing, 20000));
        assertEquals(BusScheduleActivity.class.getName(),
                shadowOf(transitionActivity).getNextStartedActivity().getComponent().getClassName());
        // After the rebuild the renamed stop is gone and the feed's 1001 is back, while the
        // 6/1007/6_NB favourite survives exactly once.
        assertEquals(0, stops("6", "1012"));
        assertTrue(stops("6", "1001") > 0);
        assertEquals(1, count(RouteProviderMetaData.FavoriteStopMetaData.favoriteStopUri,
                "route_tag=? AND stop_tag=? AND direction_tag=?", "6", "1007", "6_NB"));
    }

    @Test
    public void menuResyncOffersTheSameTransitionAndTheStaleDialogShowsOnceADay() throws Exception {
        BusScheduleActivity activity = Robolectric.buildActivity(BusScheduleActivity.class).setup().get();
        // The resync menu item first shows RefreshAgencyDataDialogFragment. The settle results
        // here are not asserted, because the assertNull below checks the outcome.
        shadowOf(activity).clickMenuItem(R.id.mi_resync);
        AppTestSupport.settle(() -> dialog(activity, RefreshAgencyDataDialogFragment.TAG) != null, 5000);
        ((AlertDialog) dialog(activity, RefreshAgencyDataDialogFragment.TAG).getDialog())
                .getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppTestSupport.settle(() -> dialog(activity, RefreshAgencyDataDialogFragment.TAG) == null, 5000);
        assertNull(dialog(activity, RefreshAgencyDataDialogFragment.TAG));
        // Cancelling starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Setting the last shown time to one hour ago (3600000 ms) puts it inside the dialog's
        // quiet period, so the posted error must not add a dialog.
        activity.preferences.edit().putLong("PREFS_LAST_STALE_DATA_SYNC_TIME", System.currentTimeMillis() - 3600000).commit();
        EventBus.getDefault().post(new NextBusStaleDataError());
        // 200 ms of settling gives the event's subscriber time to act; after that, the dialog's
        // absence is the check.
        AppTestSupport.settleFor(200);
        assertNull(dialog(activity, StaleDataDialogFragment.TAG));

        shadowOf(activity).clickMenuItem(R.id.mi_resync);
        // The same dialog, confirmed this time, must lead to the same transition as the stale-data
        // dialog.
        AppTestSupport.settle(() -> dialog(activity, RefreshAgencyDataDialogFragment.TAG) != null, 5000);
        ((AlertDialog) dialog(activity, RefreshAgencyDataDialogFragment.TAG).getDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppTestSupport.settle(activity::isFinishing, 5000));
        assertEquals(StaleDataTransitionActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
