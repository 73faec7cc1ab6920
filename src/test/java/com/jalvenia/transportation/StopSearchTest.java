/*
 * Drives stop search through the toolbar SearchView of BusScheduleActivity and the predictions
 * screen it opens. Suggestions are read from the search view's cursor adapter once it exists.
 * Choosing a row or submitting a numeric query starts MoreRoutePredictionActivity with an ARGS
 * bundle; a non-numeric submission starts nothing and shows a snackbar. The predictions test opens
 * the activity through open, which first advances the looper clock, then polls with settle until
 * the list or the error dialog appears.
 */
package com.jalvenia.transportation;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.jalvenia.transportation.actransit.R;
import com.jalvenia.transportation.infra.network.SearchStopLoader;
import com.jalvenia.transportation.more.MoreRoutePredictionActivity;
import com.jalvenia.transportation.shared.PredictionRecyclerAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Stop search from the toolbar, and every route's predictions at a stop. */
@RunWith(RobolectricTestRunner.class)
public class StopSearchTest {
    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    public void searchSuggestsStopsAndOpensPredictions() throws Exception {
        BusScheduleActivity activity = Robolectric.buildActivity(BusScheduleActivity.class).setup().get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The search item's action view is the SearchView; setIconified(false) expands it as a tap
        // on the icon would.
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.mi_search).getActionView();
        search.setIconified(false);
        // false only types the query without submitting it, which is what triggers suggestions.
        search.setQuery("rockridge", false);
        assertTrue(AppTestSupport.settle(() -> search.getSuggestionsAdapter() != null, 20000));
        // 1004 and 1104 on 51A and 18 share one title: one row.
        Cursor rows = search.getSuggestionsAdapter().getCursor();
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        // The suggestion row carries the stop name in its "title" column.
        assertEquals("Rockridge BART", rows.getString(rows.getColumnIndex("title")));

        AutoCompleteTextView text = search.findViewById(android.support.v7.appcompat.R.id.search_src_text);
        shadowOf(activity).setCurrentFocus(text); // the host's part: the focused view
        // Picks row 0, the only suggestion.
        text.getOnItemClickListener().onItemClick(null, null, 0, 0);
        Intent chosen = shadowOf(activity).getNextStartedActivity();
        assertEquals(MoreRoutePredictionActivity.class.getName(), chosen.getComponent().getClassName());
        assertEquals("Rockridge BART", chosen.getBundleExtra("ARGS").getString("STOP_NAME_BUNDLE_ARG_KEY"));
        // Either Rockridge stop may back the merged row, so the id is matched as a pattern: 51004
        // or 51104.
        assertTrue(chosen.getBundleExtra("ARGS").getString("STOP_ID_ARGS_KEY").matches("5(10|11)04"));

        // true submits the query. The expected id 51001 shows that the surrounding spaces are
        // trimmed before the query is used as a stop id.
        search.setQuery(" 51001 ", true);
        Intent typed = shadowOf(activity).getNextStartedActivity();
        assertEquals("51001", typed.getBundleExtra("ARGS").getString("STOP_ID_ARGS_KEY"));

        // A non-numeric submission is rejected: no activity starts, and after a short settle a
        // snackbar asks for a valid stop ID.
        search.setQuery("rockridge", true);
        assertNull(shadowOf(activity).getNextStartedActivity());
        AppTestSupport.settleFor(300);
        TextView bar = activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Enter a valid stop ID", bar.getText().toString());
    }

    @Test
    public void searchKeepsAccentedStopNames() {
        assertEquals("College Ave & Pe\u00f1a St",
                new SearchStopLoader(RuntimeEnvironment.getApplication(), "pe\u00f1a").loadStops().get(0).getTitle());
    }

    @Test
    public void stopScreenListsEveryRouteAndReportsErrors() throws Exception {
        // Stop 51001 must list one row per route in the order 6, 51A, 72, each row with at least
        // one prediction.
        MoreRoutePredictionActivity activity = open("51001", "Broadway & 14th St");
        assertEquals("Broadway & 14th St", activity.getSupportActionBar().getTitle());
        RecyclerView list = activity.findViewById(R.id.rv_prediction_list);
        assertTrue(AppTestSupport.settle(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 20000));
        PredictionRecyclerAdapter adapter = (PredictionRecyclerAdapter) list.getAdapter();
        List<String> routes = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            routes.add(adapter.getRouteInfo(i).routeTag);
            assertTrue(!adapter.getRouteInfo(i).predictions.isEmpty());
        }
        assertEquals(Arrays.asList("6", "51A", "72"), routes);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());

        // The expected message shows that stop 12 has no predictions. With both flags true,
        // pressing OK must finish the activity.
        MoreRoutePredictionActivity unknown = open("12", null);
        assertTrue(AppTestSupport.settle(() -> ShadowAlertDialog.getLatestDialog() != null, 20000));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("No predictions are available for this stop.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(unknown.isFinishing());
    }

    /**
     * Builds the intent the way callers do, with the fragment's arguments bundle under "ARGS" and
     * both flags true.
     */
    static MoreRoutePredictionActivity open(String stopId, String name) {
        // A device has been up longer than the loader's 15 s update throttle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        Intent intent = new Intent();
        intent.putExtra("ARGS", com.jalvenia.transportation.more.MoreRoutePredictionFragment
                .createArguments(stopId, name, true, true));
        return Robolectric.buildActivity(MoreRoutePredictionActivity.class, intent).setup().get();
    }
}
