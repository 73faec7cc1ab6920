/*
 * Ad tests for the Routes and Schedule screens. startWithStoredAdControls starts the activity once
 * so the server's ad controls reach the provider, destroys that activity and returns a fresh one
 * that reads them. runClockUntil alternates short real waits with half-second steps of looper time
 * until a condition holds. Purchase state is set through InAppBillingService.setOwned and cleared
 * after every test, and the schedule test seeds the application's shared random generator before
 * the screen is built.
 */
package com.jalvenia.transportation.fragments;

import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

import com.android.vending.billing.InAppBillingService;
import com.jalvenia.transportation.AppTestSupport;
import com.jalvenia.transportation.BusScheduleActivity;
import com.jalvenia.transportation.BusScheduleApplication;
import com.jalvenia.transportation.actransit.R;
import com.jalvenia.transportation.browse.RouteListFragment;
import com.jalvenia.transportation.database.RouteProviderMetaData;
import com.jalvenia.transportation.schedules.ScheduleActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    @After
    public void nothingOwned() {
        // Clears the owned purchase so a purchase set by one test does not carry over into the
        // next.
        InAppBillingService.setOwned(null);
    }

    /** The first start stores the server's ad controls; the screens read them on the next start. */
    private static ActivityController<BusScheduleActivity> startWithStoredAdControls(Callable<Boolean> alsoUntil) throws Exception {
        ActivityController<BusScheduleActivity> first = Robolectric.buildActivity(BusScheduleActivity.class).setup();
        assertTrue(AppTestSupport.settle(() -> {
            try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                    RouteProviderMetaData.AdControlsMetaData.adControlsUri, null, null, null, null)) {
                // Waits for at least one ad controls row as well as the caller's condition, for up
                // to 20 000 ms.
                return c.getCount() > 0 && alsoUntil.call();
            }
        }, 20000));
        // The first activity is torn down before the second is built, so only one instance reads
        // the stored controls.
        first.pause().stop().destroy();
        return Robolectric.buildActivity(BusScheduleActivity.class).setup();
    }

    /**
     * Returns null when no RouteListFragment is among the child fragments.
     */
    private static RouteListFragment routes(BusScheduleActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().findFragmentById(R.id.my_container)
                .getChildFragmentManager().getFragments()) {
            if (f instanceof RouteListFragment) return (RouteListFragment) f;
        }
        return null;
    }

    /** Runs the app's clock forward half a second at a time until the condition holds or the time is up. */
    private static boolean runClockUntil(Callable<Boolean> condition, long millis) throws Exception {
        // The bound is real time; each pass spends at least 50 ms of it, so a 20 000 ms limit
        // allows up to about 400 passes of 500 ms looper time. A fixed 5000 ms ad delay therefore
        // needs about 10 passes.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            AppTestSupport.settleFor(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // The condition is checked after every step; when the time runs out the method returns
            // false rather than throwing.
            if (condition.call()) return true;
        }
        return false;
    }

    @Test
    public void storedAdControlsLoadAnInterstitialOnRoutesAndItsCloseQueuesTheUpsell() throws Exception {
        ActivityController<BusScheduleActivity> controller = startWithStoredAdControls(() -> true);
        BusScheduleActivity activity = controller.get();
        assertNotNull(activity.findViewById(R.id.adView));
        RouteListFragment routes = routes(activity);
        // route_list: enabled, fixed 5000 ms delay, probability 1
        assertTrue(runClockUntil(() -> routes.showIapUpsell, 20000));
        // By the time the upsell flag is set, the interstitial has been created.
        assertNotNull(routes.interstitialAd);

        // The upsell dialog is looked for only after a pause and resume of the activity.
        controller.pause().resume();
        // The result of this wait is not asserted; if the dialog is missing, the lookup below
        // returns null and the test fails there.
        AppTestSupport.settle(() -> routes.getFragmentManager().findFragmentByTag("IapUpsellDialogFragment") != null, 5000);
        DialogFragment upsell = (DialogFragment) routes.getFragmentManager().findFragmentByTag("IapUpsellDialogFragment");
        ((AlertDialog) upsell.getDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AppTestSupport.settle(() -> !upsell.isAdded(), 5000);
        // The preference is read with a default of true, so a missing key fails just as a stored
        // true does.
        assertFalse(BusScheduleApplication.getInstance().getAppComponent().getSharedPreferences()
                .getBoolean("PREFS_SHOW_SHOPPING_AVAIlABLE_DIALOG", true));
    }

    @Test
    public void withAStandInPurchaseNoAdIsShown() throws Exception {
        // The purchase is set before any start, so both starts see it.
        InAppBillingService.setOwned("remove.ads");
        // The second start waits until the billing manager reports the purchase as well as the
        // stored controls.
        BusScheduleActivity activity = startWithStoredAdControls(() -> BusScheduleApplication.getInstance()
                .getAppComponent().getBillingManager().hasPurchase()).get();
        assertNull(activity.findViewById(R.id.adView));
        RouteListFragment routes = routes(activity);
        // No interstitial may appear in 5000 ms, so this expects runClockUntil to time out.
        assertFalse(runClockUntil(() -> routes.interstitialAd != null, 5000));
    }

    @Test
    public void scheduleScreenSchedulesAnInterstitial() throws Exception {
        // with this seed the one-in-three draws come out 0
        BusScheduleApplication.random.setSeed(10);
        // The seed takes effect only because it is set before the screen is built.
        Robolectric.buildActivity(ScheduleActivity.class, ScheduleActivity.createIntent(
                RuntimeEnvironment.getApplication(), "6", "6 Telegraph Ave")).setup();
        // Any log under the "ad-unit" tag counts as the interstitial being scheduled.
        assertTrue(runClockUntil(() -> !ShadowLog.getLogsForTag("ad-unit").isEmpty(), 10000));
    }
}
