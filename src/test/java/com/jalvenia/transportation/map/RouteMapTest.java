/*
 * Route map tests on RouteMapActivity. mapOf gets the GoogleMap by asking for it and idling the
 * main looper, and buses keeps the markers with no title. The first test reaches the map from the
 * Routes card's map icon and checks the path, the stops, the vehicles and a stop's prediction
 * card. The others open the map directly for route 6 after its stops are stored. They then check
 * that the vehicles are refreshed every 12 s, also after a stop and restart, and that the
 * direction menu switches to the other direction.
 */
package com.jalvenia.transportation.map;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.databinding.DataBindingUtil;
import android.os.Looper;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.jalvenia.transportation.AppTestSupport;
import com.jalvenia.transportation.BusScheduleActivity;
import com.jalvenia.transportation.actransit.R;
import com.jalvenia.transportation.browse.RouteListFragment;
import com.jalvenia.transportation.database.RouteProviderMetaData;
import com.jalvenia.transportation.databinding.FragmentRouteListBinding;
import com.jalvenia.transportation.databinding.MapPredictionCardBinding;
import com.jalvenia.transportation.nearby.NearbyMapTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RouteMapTest {
    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    /**
     * The callback writes into the array; idling the looper lets it run, and null is returned if
     * it did not run during that idle.
     */
    static GoogleMap mapOf(RouteMapActivity activity) {
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map_view))
                .getMapAsync(googleMap -> map[0] = googleMap);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    /** The bus markers: the only ones without a title. */
    static List<Marker> buses(GoogleMap map) {
        List<Marker> buses = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            // Stop markers carry titles, so markers without one are taken as vehicles.
            if (marker.getTitle() == null) {
                buses.add(marker);
            }
        }
        return buses;
    }

    @Test
    public void routeCardMapShowsPathStopsVehiclesAndAChosenStopsPredictions() throws Exception {
        // The device location is set before the activity is built, so its first lookup uses it.
        NearbyMapTest.deviceAt(37.8040, -122.2711);
        BusScheduleActivity main = Robolectric.buildActivity(BusScheduleActivity.class).setup().get();
        RouteListFragment routes = NearbyMapTest.find(main.getSupportFragmentManager().getFragments(),
                RouteListFragment.class);
        FragmentRouteListBinding b = DataBindingUtil.getBinding(routes.getView());
        // The test waits until the Routes card shows this stop, up to 30 000 ms.
        assertTrue(AppTestSupport.settle(() -> "Broadway & 14th St".equals(
                b.routePredictionCard.tvDestination.getText().toString()), 30000));
        b.routePredictionCard.ivMapIcon.performClick();
        // The intent the map icon started is replayed below to build the map screen.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(RouteMapActivity.class.getName(), intent.getComponent().getClassName());

        RouteMapActivity activity = Robolectric.buildActivity(RouteMapActivity.class, intent).setup().get();
        GoogleMap map = mapOf(activity);
        // The route has two path polylines, and the marker titled with the direction's destination
        // must be placed.
        assertTrue(AppTestSupport.settle(() -> map.getPolylines().size() == 2
                && NearbyMapTest.titled(map, "Downtown Berkeley BART") != null, 20000));
        // The chosen stop's info window is open, and the camera is centred on its latitude within
        // 1e-6.
        assertTrue(NearbyMapTest.titled(map, "Broadway & 14th St").isInfoWindowShown());
        assertEquals(37.8040, map.getCameraPosition().target.latitude, 1e-6);
        assertTrue(AppTestSupport.settle(() -> !buses(map).isEmpty(), 20000));
        map.performMarkerClick(NearbyMapTest.titled(map, "Telegraph Ave & 40th St"));
        // The prediction card is the coordinator layout's second child.
        MapPredictionCardBinding card = DataBindingUtil.getBinding(
                ((ViewGroup) activity.findViewById(R.id.coordinator_layout)).getChildAt(1));
        // The first time must hold at least one digit.
        assertTrue(AppTestSupport.settle(() -> "Telegraph Ave & 40th St".equals(card.tvStatus.getText().toString())
                && card.tvFirstTime.getText().toString().matches(".*\\d.*"), 20000));
    }

    @Test
    public void vehiclesRefreshEvery12sAndTheDirectionMenuShowsTheOtherDirection() throws Exception {
        NearbyMapTest.deviceAt(37.8040, -122.2711);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The map is opened only after route 6's stops are in the provider, so it can draw them
        // from there.
        Uri stops = Uri.withAppendedPath(RouteProviderMetaData.StopTableMetaData.stopTableUri, "routes/6");
        assertTrue(AppTestSupport.settle(() -> {
            try (Cursor c = resolver.query(stops, null, null, null, null)) {
                return c.getCount() > 0;
            }
        }, 20000));
        RouteMapActivity activity = Robolectric.buildActivity(RouteMapActivity.class,
                RouteMapActivity.createIntent(RuntimeEnvironment.getApplication(), "6", "6 Telegraph Ave",
                        "To Downtown Berkeley BART", "6_NB", "1001", "Broadway & 14th St", "37.8040", "-122.2711"))
                .setup().get();
        GoogleMap map = mapOf(activity);
        assertTrue(AppTestSupport.settle(() -> !buses(map).isEmpty(), 20000));
        // Apart from the vehicles, five markers are shown for direction 6_NB.
        assertEquals(5, map.getMarkers().size() - buses(map).size());

        List<Marker> first = buses(map);
        // Twelve looper seconds trigger the next vehicle refresh.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        // Disjoint means no vehicle marker object from before is still shown, so every marker was
        // replaced.
        assertTrue(AppTestSupport.settle(() -> !buses(map).isEmpty()
                && Collections.disjoint(first, buses(map)), 20000));

        // A PopupMenu only supplies an empty Menu for onCreateOptionsMenu to fill.
        Menu menu = new PopupMenu(activity, null).getMenu();
        activity.onCreateOptionsMenu(menu);
        assertEquals(2, menu.size());
        assertEquals("To Downtown Oakland", menu.getItem(1).getTitle().toString());
        activity.onOptionsItemSelected(menu.getItem(1));
        // After the switch there are ten markers besides the vehicles, and vehicles are shown
        // again.
        assertTrue(AppTestSupport.settle(() -> map.getMarkers().size() - buses(map).size() == 10
                && !buses(map).isEmpty(), 20000));
        // The chosen direction's item is left checked.
        assertTrue(menu.getItem(1).isChecked());
    }

    @Test
    public void vehiclesRefreshAgainAfterTheMapIsLeftAndReturnedTo() throws Exception {
        NearbyMapTest.deviceAt(37.8040, -122.2711);
        Uri stops = Uri.withAppendedPath(RouteProviderMetaData.StopTableMetaData.stopTableUri, "routes/6");
        assertTrue(AppTestSupport.settle(() -> {
            try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                    .query(stops, null, null, null, null)) {
                return c.getCount() > 0;
            }
        }, 20000));
        ActivityController<RouteMapActivity> controller = Robolectric.buildActivity(RouteMapActivity.class,
                RouteMapActivity.createIntent(RuntimeEnvironment.getApplication(), "6", "6 Telegraph Ave",
                        "To Downtown Berkeley BART", "6_NB", "1001", "Broadway & 14th St", "37.8040", "-122.2711"))
                .setup();
        GoogleMap map = mapOf(controller.get());
        assertTrue(AppTestSupport.settle(() -> !buses(map).isEmpty(), 20000));

        // A full stop and restart cycle; the refresh must start again on resume.
        controller.pause().stop().restart().start().resume();
        List<Marker> before = buses(map);
        // Twelve looper seconds after the restart must replace the vehicle markers again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertTrue(AppTestSupport.settle(() -> !buses(map).isEmpty()
                && Collections.disjoint(before, buses(map)), 20000));
    }
}
