/*
 * Tests that AdScheduleHelper.scheduleAd reports whether an ad is scheduled and fires the listener
 * after the chosen delay. Time is advanced on the main looper. The runs counter is kept across the
 * whole test, so each assertion checks a running total.
 */
package com.jalvenia.transportation.util;

import android.os.Looper;

import com.jalvenia.transportation.BusScheduleApplication;
import com.jalvenia.transportation.billing.BillingManager;
import com.jalvenia.transportation.model.AdControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdScheduleHelperTest {
    private int runs;
    private final AdScheduleHelper.OnAdQualifiedListener listener = () -> runs++;

    /**
     * Display probability is fixed at 1, like the helper's last argument, so chance never blocks
     * the ad.
     */
    private static AdControl control(boolean enabled, String delayType, long fixed, long min, long max) {
        AdControl control = new AdControl();
        control.enabled = enabled;
        control.delayType = delayType;
        control.displayProbability = 1f;
        control.fixedStartDelay = fixed;
        control.minStartDelay = min;
        control.maxStartDelay = max;
        return control;
    }

    private boolean schedule(AdControl control, long delay, boolean enabledDefault) {
        BillingManager billing = BusScheduleApplication.getInstance().getAppComponent().getBillingManager();
        return new AdScheduleHelper(BusScheduleApplication.getInstance(), control, billing, listener, delay,
                enabledDefault, 1f).scheduleAd();
    }

    private static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void storedControlsOverrideTheDefaultsAndSetTheDelay() {
        // A disabled stored control wins over an enabledDefault of true.
        assertFalse(schedule(control(false, "fixed", 1000, 0, 0), 10, true));

        // The fixed 3000 ms delay replaces the caller's 10 ms. The listener has not run at 2999 ms
        // and has run at 3000 ms.
        assertTrue(schedule(control(true, "fixed", 3000, 0, 0), 10, false));
        advance(2999);
        assertEquals(0, runs);
        advance(1);
        assertEquals(1, runs);

        // The random delay falls between 2000 and 2500. It has not fired at 1999 ms and has fired
        // by 2499 ms.
        assertTrue(schedule(control(true, "random", 0, 2000, 2500), 10, false));
        advance(1999);
        assertEquals(1, runs);
        advance(500);
        assertEquals(2, runs);

        // without stored controls the caller's defaults decide
        assertFalse(schedule(null, 1000, false));
        // With no control, the caller's delay of 1000 ms applies.
        assertTrue(schedule(null, 1000, true));
        advance(1000);
        assertEquals(3, runs);

        // equal minimum and maximum random delays give the minimum
        assertTrue(schedule(control(true, "random", 0, 1500, 1500), 10, false));
        advance(1500);
        assertEquals(4, runs);
    }
}
