/*
 * Tests the Routes card's schedule button and the ScheduleActivity it starts, against the test
 * server. The first test polls BusScheduleActivity until route 6's card shows a visible Schedule
 * icon, clicks it and reads the recorded intent. It then builds ScheduleActivity from that intent
 * and checks the day tabs, the direction pages, the header row and the grid. The second test
 * points the proxy at port 1 and expects the loading to end with an error snackbar.
 */
package com.jalvenia.transportation.schedules;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvenia.transportation.AppTestSupport;
import com.jalvenia.transportation.BusScheduleActivity;
import com.jalvenia.transportation.actransit.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Routes card's schedule button opens the route's timetable in tabs. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {
    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    /**
     * The view itself is checked first, then its children depth first in index order. The first
     * match is returned, or null.
     */
    static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) return cls.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), cls);
                if (t != null) return t;
            }
        }
        return null;
    }

    @Test
    public void scheduleButtonShowsTimetableInTabs() throws Exception {
        BusScheduleActivity main = Robolectric.buildActivity(BusScheduleActivity.class).setup().get();
        ArrayList<View> icons = new ArrayList<>();
        ArrayList<View> chosenRoute = new ArrayList<>();
        assertTrue(AppTestSupport.settle(() -> {
            // findViewsWithText appends to the lists, so both are cleared on every poll to avoid
            // counting stale views.
            icons.clear();
            chosenRoute.clear();
            View content = main.findViewById(android.R.id.content);
            content.findViewsWithText(icons, "Schedule", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            content.findViewsWithText(chosenRoute, "6 Telegraph Ave", View.FIND_VIEWS_WITH_TEXT);
            // isShown requires the icon and all its ancestors to be visible, not just present in
            // the tree.
            return !icons.isEmpty() && icons.get(0).isShown() && !chosenRoute.isEmpty();
        }, 30000));
        icons.get(0).performClick();
        // Robolectric only records the intent and starts nothing, so ScheduleActivity is built by
        // hand from it below.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ScheduleActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("6", intent.getStringExtra("route"));

        ScheduleActivity activity = Robolectric.buildActivity(ScheduleActivity.class, intent).setup().get();
        assertEquals("6 Telegraph Ave", activity.getSupportActionBar().getSubtitle());
        View container = activity.findViewById(R.id.scheduleContainer);
        TabLayout tabs = find(container, TabLayout.class);
        // This waits until the day tabs exist and the grid has laid out at least one cell.
        assertTrue(AppTestSupport.settle(() -> tabs.getTabCount() > 0
                && find(container, RecyclerView.class) != null
                && find(container, RecyclerView.class).getChildCount() > 0, 20000));
        // The server runs one daily service per direction: one tab, a page per direction.
        assertEquals(1, tabs.getTabCount());
        assertEquals("daily", tabs.getTabAt(0).getText().toString());
        // This TabLayout comes from the activity layout, apart from the one found inside the
        // container. It pages between directions.
        TabLayout pages = activity.findViewById(R.id.tab_layout);
        assertEquals(2, pages.getTabCount());

        RecyclerView grid = find(container, RecyclerView.class);
        // The header row is the first child of the grid's parent. Its 5 children are the grid's 5
        // columns.
        ViewGroup headers = (ViewGroup) ((ViewGroup) grid.getParent()).getChildAt(0);
        assertEquals(5, headers.getChildCount());
        assertEquals("Broadway & 14th St", ((TextView) headers.getChildAt(0)).getText().toString());
        // Direction 0 of route 6 leaves every 15 minutes from midnight: one row of 5 stops per trip.
        assertEquals(96 * 5, grid.getAdapter().getItemCount());
        assertEquals("12:00 AM", ((TextView) grid.getChildAt(0)).getText().toString());
        // Child 5 is the first cell of the second row, because each row is 5 cells wide.
        assertEquals("12:15 AM", ((TextView) grid.getChildAt(5)).getText().toString());
    }

    @Test
    public void aFailedLoadEndsTheLoadingWithAnError() throws Exception {
        // no connection: nothing listens on the proxy port
        String port = System.setProperty("http.proxyPort", "1");
        // The intent names route "6" and passes null as the third argument.
        ScheduleActivity activity = Robolectric.buildActivity(ScheduleActivity.class, ScheduleActivity.createIntent(
                RuntimeEnvironment.getApplication(), "6", null)).setup().get();
        try {
            assertTrue(AppTestSupport.settle(() -> activity.findViewById(android.support.design.R.id.snackbar_text) != null, 20000));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        assertEquals(activity.getString(R.string.error_text),
                ((TextView) activity.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
        // The assertion shows that the error path also closes the last dialog shown.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
