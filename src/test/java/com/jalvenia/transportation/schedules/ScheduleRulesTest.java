/*
 * Tests that feed a small hand-written schedule feed through ScheduleParser and check the
 * resulting RouteSchedule objects. The same objects then go to ScheduleItemPreparer for grid
 * cells, to ScheduleFragmentViewModel.bindTabTitles for service-day tabs, and a Parcel round trip.
 * A ScheduleTask whose download cannot connect is handed to ScheduleLoaderCallbacks. The parse
 * helper asserts the "success" status, so a parser error fails a test before any field is checked.
 */
package com.jalvenia.transportation.schedules;

import android.os.Parcel;
import android.support.design.widget.TabLayout;
import android.view.ContextThemeWrapper;

import com.jalvenia.databinding.BR;
import com.jalvenia.databinding.adapter.DatabindingRecyclerItem;
import com.jalvenia.transportation.actransit.R;
import com.jalvenia.transportation.infra.loaders.ScheduleTask;
import com.jalvenia.transportation.infra.network.parse.ScheduleParser;
import com.jalvenia.transportation.model.RouteSchedule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the schedule screen rests on: parsing, tab grouping, grid cells, the failure path. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleRulesTest {
    /**
     * The feed holds two route 6 elements. The weekday Northbound route has two header stops and
     * two trips; the first trip has epochTime -1 at stop 1007. The Saturday Southbound route has a
     * single trip at epochTime 0. The &amp; entities must come out as plain "&" in titles.
     */
    static final String FEED = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n<body copyright=\"c\">\n"
            + "<route tag=\"6\" title=\"6 Telegraph Ave\" scheduleClass=\"2024\" serviceClass=\"wkd\" direction=\"Northbound\">\n"
            + "<header>\n<stop tag=\"1001\">Broadway &amp; 14th St</stop>\n<stop tag=\"1007\">Telegraph Ave &amp; 40th St</stop>\n</header>\n"
            + "<tr blockID=\"100\">\n<stop tag=\"1001\" epochTime=\"27000000\">07:30:00</stop>\n<stop tag=\"1007\" epochTime=\"-1\">--</stop>\n</tr>\n"
            + "<tr blockID=\"101\">\n<stop tag=\"1001\" epochTime=\"45900000\">12:45:00</stop>\n<stop tag=\"1007\" epochTime=\"46200000\">12:50:00</stop>\n</tr>\n"
            + "</route>\n"
            + "<route tag=\"6\" title=\"6 Telegraph Ave\" scheduleClass=\"2024\" serviceClass=\"sat\" direction=\"Southbound\">\n"
            + "<header>\n<stop tag=\"1107\">Telegraph Ave &amp; 40th St</stop>\n</header>\n"
            + "<tr blockID=\"102\">\n<stop tag=\"1107\" epochTime=\"0\">00:00:00</stop>\n</tr>\n"
            + "</route>\n</body>\n";

    static List<RouteSchedule> parse(String xml) {
        // getBytes uses the platform charset, which is fine here because the feed is plain ASCII.
        ScheduleParser parser = new ScheduleParser(new ByteArrayInputStream(xml.getBytes()));
        parser.parse();
        assertEquals("success", parser.getStatus());
        return parser.schedules;
    }

    static List<String> cellTexts(RouteSchedule schedule) {
        List<String> texts = new ArrayList<>();
        for (DatabindingRecyclerItem item : ScheduleItemPreparer.prepareItems(schedule)) {
            // Each item carries its view model under BR.item, and its text is an observable field
            // read with get().
            texts.add(((ScheduleItemViewModel) item.getVariables().get(BR.item)).text.get());
        }
        return texts;
    }

    @Test
    public void parserReadsEachRouteWithHeadersAndRows() {
        List<RouteSchedule> schedules = parse(FEED);
        assertEquals(2, schedules.size());
        RouteSchedule weekday = schedules.get(0);
        assertEquals("wkd", weekday.day);
        assertEquals("Northbound", weekday.dirTag);
        assertEquals("2024", weekday.version);
        // The header keys come back in feed order, so the headers map keeps insertion order.
        assertEquals(Arrays.asList("1001", "1007"), new ArrayList<>(weekday.headers.keySet()));
        assertEquals("Broadway & 14th St", weekday.headers.get("1001").title);
        assertEquals(2, weekday.blocks.size());
        // epochTime stays the raw string, so a stop the trip does not serve is still "-1" here.
        assertEquals("-1", weekday.blocks.get(0).stopSchedules.get("1007").epochTime);
        assertEquals("sat", schedules.get(1).day);
        assertEquals(1, schedules.get(1).blocks.size());
    }

    @Test
    public void cellsRunRowByRowInHeaderOrderAfterAParcelTrip() {
        RouteSchedule weekday = parse(FEED).get(0);
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(weekday, 0);
        // The position is rewound to 0 before reading. Otherwise the read would start at the end
        // of the written data. The cells are checked on the copy, so they also test what survives
        // parceling.
        parcel.setDataPosition(0);
        RouteSchedule copy = parcel.readParcelable(RouteSchedule.class.getClassLoader());
        parcel.recycle();
        // Times are milliseconds after midnight; -1 is a stop the trip does not serve.
        assertEquals(Arrays.asList("7:30 AM", "-- : --", "12:45 PM", "12:50 PM"), cellTexts(copy));
        // Epoch 0 is midnight, shown on the 12-hour clock as 12:00 AM.
        assertEquals(Arrays.asList("12:00 AM"), cellTexts(parse(FEED).get(1)));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void tabsGroupSchedulesByServiceDayInFeedOrder() {
        List<RouteSchedule> schedules = new ArrayList<>(parse(FEED));
        // Renaming "sat" to "wkd" turns the feed's second route into a weekday Southbound
        // schedule, appended third. The list is then wkd N, sat S, wkd S.
        schedules.add(parse(FEED.replace("\"sat\"", "\"wkd\"")).get(1));
        TabLayout tabs = new TabLayout(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        ScheduleFragmentViewModel.bindTabTitles(tabs, schedules);
        // Binding twice still gives two tabs, so a rebind replaces the tabs instead of adding to
        // them.
        ScheduleFragmentViewModel.bindTabTitles(tabs, schedules);
        assertEquals(2, tabs.getTabCount());
        assertEquals("wkd", tabs.getTabAt(0).getText().toString());
        assertEquals("sat", tabs.getTabAt(1).getText().toString());
        // Each tab's tag holds that day's schedules in list order, which here means Northbound,
        // then the appended Southbound.
        List<RouteSchedule> weekday = (List<RouteSchedule>) tabs.getTabAt(0).getTag();
        assertEquals(Arrays.asList("Northbound", "Southbound"), Arrays.asList(weekday.get(0).dirTag, weekday.get(1).dirTag));
    }

    @Test
    public void failedDownloadTakesTheFailurePath() throws Exception {
        String proxyPort = System.getProperty("http.proxyPort");
        // The task is built before the proxy change and runs synchronously on the test thread.
        ScheduleTask task = new ScheduleTask("actransit", "6");
        // Closing the freshly bound free port leaves nothing listening, so the download fails to
        // connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            task.run();
        } finally {
            System.setProperty("http.proxyPort", proxyPort);
        }
        assertFalse(task.getSucceeded());
        // Index 0 records the success callback and index 1 the failure callback.
        final boolean[] outcome = new boolean[2];
        ScheduleLoaderCallbacks.OnScheduleLoaderFinished listener = new ScheduleLoaderCallbacks.OnScheduleLoaderFinished() {
            @Override
            public void onSchedulesLoaded(List<RouteSchedule> schedules) {
                outcome[0] = true;
            }

            @Override
            public void onLoadFailed() {
                outcome[1] = true;
            }
        };
        // The loader argument is null. Only the failed task decides the path, which reaches
        // onLoadFailed and never onSchedulesLoaded.
        new ScheduleLoaderCallbacks(RuntimeEnvironment.getApplication(), listener).onLoadFinished(null, task);
        assertFalse(outcome[0]);
        assertTrue(outcome[1]);
    }
}
