/*
 * Runs SearchStopLoader directly against the stub server, then runs the stop predictions screen
 * with its exit-on-error flags off. The first test needs no activity and reads loadStops
 * synchronously. The second opens MoreRoutePredictionActivity for a stop with no predictions and
 * checks that dismissing the error dialog leaves the screen running.
 */
package com.jalvenia.transportation;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.jalvenia.transportation.infra.network.SearchStopLoader;
import com.jalvenia.transportation.model.Stop;
import com.jalvenia.transportation.more.MoreRoutePredictionActivity;
import com.jalvenia.transportation.more.MoreRoutePredictionFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules under stop search and the stop's predictions screen. */
@RunWith(RobolectricTestRunner.class)
public class StopSearchRulesTest {
    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    public void keywordsAreEncodedAndEveryRouteStopComesBack() {
        // The query contains a space, so it matches only if the loader encodes it. A stop comes
        // back once for each route that serves it.
        List<Stop> stops = new SearchStopLoader(RuntimeEnvironment.getApplication(), "rockridge bart").loadStops();
        Set<String> found = new TreeSet<>();
        for (Stop stop : stops) {
            found.add(stop.getStopId() + "/" + stop.getRoute());
        }
        // The TreeSet sorts the stopId/route pairs and collapses duplicates, so the expected
        // string holds whatever order the loader returns.
        assertEquals("[51004/18, 51004/51A, 51104/18, 51104/51A]", found.toString());
    }

    @Test
    public void errorDialogKeepsTheScreenWhenExitOnErrorIsOff() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20)); // past the loader's throttle
        // Both trailing flags are false here, while StopSearchTest.open passes true and true and
        // expects the screen to finish after the dialog.
        Intent intent = new Intent().putExtra("ARGS",
                MoreRoutePredictionFragment.createArguments("12", "Nowhere", false, false));
        MoreRoutePredictionActivity activity =
                Robolectric.buildActivity(MoreRoutePredictionActivity.class, intent).setup().get();
        assertTrue(AppTestSupport.settle(() -> ShadowAlertDialog.getLatestDialog() != null, 20000));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
    }
}
