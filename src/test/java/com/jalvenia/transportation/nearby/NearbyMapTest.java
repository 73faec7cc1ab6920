/*
 * Robolectric tests of the nearby-stops map tab in BusScheduleActivity, run against a test server
 * that is started once for the class. Helper methods set the shadow device's permissions and last
 * GPS fix, search fragment trees for a fragment of a given type, and get the SupportMapFragment's
 * map by idling the main looper. The tests set the location and permissions before building the
 * activity, open the tab, then poll with AppTestSupport.settle until markers appear. To make a
 * load fail, they point http.proxyPort at a closed port and restore it afterwards.
 */
package com.jalvenia.transportation.nearby;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.os.Looper;
import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.jalvenia.transportation.AppTestSupport;
import com.jalvenia.transportation.BusScheduleActivity;
import com.jalvenia.transportation.actransit.R;
import com.jalvenia.transportation.browse.RouteListFragment;
import com.jalvenia.transportation.databinding.FragmentRouteListBinding;
import com.jalvenia.transportation.infra.network.NearbyStopsLoader;
import com.jalvenia.transportation.more.MoreRoutePredictionFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NearbyMapTest {
    @BeforeClass
    public static void server() throws Exception {
        // This runs once before any test in the class, so every test below shares the same server.
        AppTestSupport.startServer();
    }

    /**
     * This always grants both location permissions. A test that needs them denied must deny them
     * after calling this method, as the permission test does. The fix is stamped with the current
     * wall-clock time.
     */
    public static void deviceAt(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /**
     * The search is depth first: each fragment is checked, then its whole child tree, before the
     * next sibling. Recursing is needed because the map and the prediction sheet sit inside the
     * tab's child fragment manager, not the activity's. The method returns null when nothing
     * matches.
     */
    public static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment fragment : fragments) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            T inner = find(fragment.getChildFragmentManager().getFragments(), type);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /**
     * A one-element array holds the result because a lambda can only capture effectively final
     * locals. The callback is delivered through the main looper, so idle() must run before the
     * read. Otherwise map[0] is still null.
     */
    static GoogleMap mapOf(Fragment host) {
        final GoogleMap[] map = new GoogleMap[1];
        find(host.getChildFragmentManager().getFragments(), SupportMapFragment.class)
                .getMapAsync(googleMap -> map[0] = googleMap);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    /**
     * Index 2 is the third tab. Selecting it attaches NearbyMapFragmentTab, which is then found
     * among the activity's fragments.
     */
    static NearbyMapFragmentTab openNearbyTab(FragmentActivity activity) {
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        tabs.getTabAt(2).select();
        return find(activity.getSupportFragmentManager().getFragments(), NearbyMapFragmentTab.class);
    }

    @Test
    public void nearbyStopsKeepAccentedNames() {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(37.8508);
        here.setLongitude(-122.2524);
        assertEquals("College Ave & Pe\u00f1a St",
                new NearbyStopsLoader(RuntimeEnvironment.getApplication(), here).loadNearbyStops().get(0).getTitle());
    }

    @Test
    public void nearbyTabShowsStopsAndAChosenStopsPredictions() throws Exception {
        // The camera assertion below expects the map to be centred on this latitude, within 1e-6.
        deviceAt(37.8040, -122.2711);
        // A device has been up longer than the prediction loader's 15 s update throttle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        BusScheduleActivity activity = Robolectric.buildActivity(BusScheduleActivity.class).setup().get();
        NearbyMapFragmentTab tab = openNearbyTab(activity);
        GoogleMap map = mapOf(tab);
        // The condition is polled until markers are on the map, with 20000 passed as settle's
        // limit.
        assertTrue(AppTestSupport.settle(() -> !map.getMarkers().isEmpty(), 20000));
        assertEquals(37.8040, map.getCameraPosition().target.latitude, 1e-6);
        // titled returns null when no marker has this exact title.
        map.performMarkerClick(titled(map, "Broadway & 14th St"));
        shadowOf(Looper.getMainLooper()).idle();
        // The sheet is searched among the tab's child fragments, because that is where the marker
        // click adds it.
        MoreRoutePredictionFragment sheet = find(tab.getChildFragmentManager().getFragments(),
                MoreRoutePredictionFragment.class);
        // Either of the two stop ids is accepted for the clicked marker.
        assertTrue(Arrays.asList("51001", "51101").contains(sheet.getArguments().getString("STOP_ID_ARGS_KEY")));
        RecyclerView list = sheet.getView().findViewById(R.id.rv_prediction_list);
        // The predictions count as loaded only once the adapter exists and holds at least one row.
        assertTrue(AppTestSupport.settle(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 20000));
    }

    /**
     * Titles come back in getMarkers order, so the equality check at the end of the camera test
     * also compares order.
     */
    static List<String> titles(GoogleMap map) {
        List<String> titles = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            titles.add(marker.getTitle());
        }
        return titles;
    }

    /**
     * Only an exact, case-sensitive match counts, and the first one wins. The title argument must
     * not be null.
     */
    public static Marker titled(GoogleMap map, String title) {
        for (Marker marker : map.getMarkers()) {
            if (title.equals(marker.getTitle())) {
                return marker;
            }
        }
        return null;
    }

    @Test
    public void movingTheMapLoadsStopsAroundTheNewCentreAndAFailedLoadKeepsTheMap() throws Exception {
        deviceAt(37.8040, -122.2711);
        BusScheduleActivity activity = Robolectric.buildActivity(BusScheduleActivity.class).setup().get();
        GoogleMap map = mapOf(openNearbyTab(activity));
        // The first load is around the device. The assertNull below shows that it stops short of
        // the farther stop.
        assertTrue(AppTestSupport.settle(() -> titled(map, "Broadway & 14th St") != null, 20000));
        assertNull(titled(map, "Rockridge BART"));

        // The camera moves to a new centre. The main looper then advances 500 ms so that delayed
        // work after the move can run.
        map.performCameraGesture(CameraUpdateFactory.newLatLng(new LatLng(37.8444, -122.2515)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(AppTestSupport.settle(() -> titled(map, "Rockridge BART") != null, 20000));
        // The earlier marker is still there, so new stops are added to the map rather than
        // replacing the old ones.
        assertTrue(titled(map, "Broadway & 14th St") != null);

        List<String> before = titles(map);
        String port = System.getProperty("http.proxyPort");
        // Port 0 binds a free port. Closing it at the end of the try leaves nothing listening
        // there, so connections through the proxy are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            map.performCameraGesture(CameraUpdateFactory.newLatLng(new LatLng(37.8701, -122.2681)));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            AppTestSupport.settleFor(3000);
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        // After the failed load the markers are unchanged, while the camera has still moved to the
        // new centre.
        assertEquals(before, titles(map));
        assertEquals(37.8701, map.getCameraPosition().target.latitude, 1e-6);
    }

    @Test
    public void withoutPermissionTheMapButtonAsksAndTheGrantLoadsNearbyStops() throws Exception {
        deviceAt(37.8444, -122.2515);
        Application app = RuntimeEnvironment.getApplication();
        // deviceAt granted the permissions, so they are denied here after the location is set.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        BusScheduleActivity activity = Robolectric.buildActivity(BusScheduleActivity.class).setup().get();
        FragmentRouteListBinding routes = DataBindingUtil.getBinding(
                find(activity.getSupportFragmentManager().getFragments(), RouteListFragment.class).getView());
        // The routes tab has loaded once the prediction card shows a destination.
        assertTrue(AppTestSupport.settle(() -> routes.routePredictionCard.tvDestination.length() > 0, 30000));

        // Clicking the map icon without permission starts a request. Robolectric records it as a
        // started activity with ACTION_REQUEST_PERMISSIONS, and the following assertNull shows
        // that nothing else was started.
        routes.routePredictionCard.ivMapIcon.performClick();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(167, request.requestCode);

        // With permission still denied, the map stays empty through a 1000 ms wait.
        GoogleMap map = mapOf(openNearbyTab(activity));
        AppTestSupport.settleFor(1000);
        assertTrue(map.getMarkers().isEmpty());
        // Robolectric does not deliver the result itself. The test therefore grants the
        // permissions in the shadow and calls onRequestPermissionsResult with the same code 167.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(167, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(AppTestSupport.settle(() -> titled(map, "Rockridge BART") != null, 20000));
    }
}
