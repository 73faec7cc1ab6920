/*
 * Starts BusScheduleActivity against the local server that AppTestSupport starts once for the
 * class, then checks the Routes tab through its data binding. It covers the route download, the
 * nearest stop's prediction card and its periodic refresh, the route, direction and stop
 * selectors, the restore of the chosen route after the activity is destroyed, and the alerts list.
 * start() builds the activity, keeps its controller, and returns the RouteListFragment's binding.
 * Each selector opens an AlertDialog, and choose clicks an item in it by index.
 */
package com.jalvenia.transportation.browse;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.databinding.DataBindingUtil;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.TextView;

import com.jalvenia.transportation.AppTestSupport;
import com.jalvenia.transportation.BusScheduleActivity;
import com.jalvenia.transportation.actransit.R;
import com.jalvenia.transportation.database.RouteProviderMetaData;
import com.jalvenia.transportation.databinding.FragmentRouteListBinding;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Routes tab from the app's start against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RouteListFragmentTest {
    /**
     * Replaced on every start(); the selector test destroys it before it starts again.
     */
    private ActivityController<BusScheduleActivity> controller;

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    private FragmentRouteListBinding start() throws Exception {
        controller = Robolectric.buildActivity(BusScheduleActivity.class).setup();
        // The tab fragments are nested, so the child fragments of each top-level fragment are
        // searched, and the first RouteListFragment found is used.
        for (Fragment holder : controller.get().getSupportFragmentManager().getFragments()) {
            for (Fragment tab : holder.getChildFragmentManager().getFragments()) {
                if (tab instanceof RouteListFragment) {
                    return DataBindingUtil.getBinding(tab.getView());
                }
            }
        }
        // Fails the test when no RouteListFragment is found among those child fragments.
        throw new AssertionError("no Routes tab");
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    /**
     * True only when the card shows the given route and stop and the first prediction contains a
     * digit; a text with no digit, such as a "no predictions" label, does not count.
     */
    private static boolean predictionsFor(FragmentRouteListBinding b, String route, String stop) {
        return route.equals(text(b.routePredictionCard.tvRouteName))
                && stop.equals(text(b.routePredictionCard.tvDestination))
                && text(b.routePredictionCard.tvFirstPrediction).matches(".*\\d.*");
    }

    private void choose(View selector, int item) throws Exception {
        selector.performClick();
        // Waits until the latest AlertDialog exists and is showing before clicking the item at the
        // given index.
        assertTrue(AppTestSupport.settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 5000));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    @Test
    public void downloadsRoutesAndShowsNearestStopPredictionsRefreshedEvery10s() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both the permission and a current GPS fix are set before start(), and with them the
        // chosen stop is expected to be Telegraph Ave & Bancroft Way; the second test, which
        // grants no location, gets Broadway & 14th St.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(37.8687);
        here.setLongitude(-122.2589);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        FragmentRouteListBinding b = start();
        assertTrue(AppTestSupport.settle(() -> predictionsFor(b, "6", "Telegraph Ave & Bancroft Way"), 30000));
        try (Cursor routes = app.getContentResolver().query(
                RouteProviderMetaData.RouteTableMetaData.routeTableUri, null, null, null, null)) {
            // After the download, the provider holds four routes.
            assertEquals(4, routes.getCount());
        }
        assertEquals("6 Telegraph Ave", text(b.routeSpinner));
        assertEquals("To Downtown Berkeley BART", text(b.directionSpinner));
        assertEquals("Telegraph Ave & Bancroft Way", text(b.stopSpinner));
        assertTrue(text(b.routePredictionCard.tvPredictionLabel).matches("(?i)(arrives|departs).*"));
        // The card's progress indicator is gone once predictions are showing.
        assertEquals(View.GONE, b.routePredictionCard.getRoot().findViewById(R.id.progress_prediction).getVisibility());

        LoaderManager loaders = controller.get().getSupportLoaderManager();
        // Keeps the loader registered under id 5 and advances the main looper by 10 seconds; a
        // different instance afterwards shows that the loader was replaced by the refresh.
        Loader<?> first = loaders.getLoader(5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNotSame(first, loaders.getLoader(5));
    }

    @Test
    public void selectorsChangeRouteDirectionAndStopAndTheChoiceIsRestored() throws Exception {
        FragmentRouteListBinding b = start();
        assertTrue(AppTestSupport.settle(() -> predictionsFor(b, "6", "Broadway & 14th St"), 30000));

        // Item 2 of the route dialog is expected to be 51A, which moves the card to that route's
        // Rockridge BART stop.
        choose(b.routeSpinnerContainer, 2);
        assertTrue(AppTestSupport.settle(() -> predictionsFor(b, "51A", "Rockridge BART"), 30000));
        assertEquals("51A Broadway", text(b.routeSpinner));
        // After the direction changes, the card moves to a stop of the new direction, Fruitvale
        // BART.
        choose(b.directionSpinnerContainer, 1);
        assertTrue(AppTestSupport.settle(() -> "To Rockridge BART".equals(text(b.directionSpinner))
                && predictionsFor(b, "51A", "Fruitvale BART"), 30000));
        choose(b.stopSpinnerContainer, 3);
        assertTrue(AppTestSupport.settle(() -> predictionsFor(b, "51A", "Broadway & 20th St"), 30000));

        // Fully tears down the first activity, then starts a new one; only the route and direction
        // are expected back, and the stop is not checked.
        controller.pause().stop().destroy();
        FragmentRouteListBinding restored = start();
        assertTrue(AppTestSupport.settle(() -> "51A Broadway".equals(text(restored.routeSpinner))
                && "To Rockridge BART".equals(text(restored.directionSpinner)), 30000));
    }

    @Test
    public void alertsFillTheListAndTheAlertText() throws Exception {
        FragmentRouteListBinding b = start();
        // The adapter is set later than start(), so the wait checks it for null before it expects
        // exactly three alerts.
        assertTrue(AppTestSupport.settle(() -> b.recyclerView.getAdapter() != null
                && b.recyclerView.getAdapter().getItemCount() == 3, 30000));
        assertEquals("AC Transit @transit_alerts", text(b.headerText));
    }
}
