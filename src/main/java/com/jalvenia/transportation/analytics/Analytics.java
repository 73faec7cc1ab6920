/*
 * Sends each event to two backends. The application's global Google Analytics tracker gets the
 * category, the action and, in one overload, a label. Firebase Analytics logs only the action as
 * the event name, with no parameters. Both methods need BusScheduleApplication.getInstance() to be
 * available.
 */
package com.jalvenia.transportation.analytics;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalvenia.transportation.BusScheduleApplication;

public class Analytics {
    public static void trackEvent(String category, String action, String label) {
        // Get tracker.
        Tracker t = BusScheduleApplication.getInstance().getGlobalTracker();

        // Build and send an Event.
        t.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build());

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(BusScheduleApplication.getInstance());
        // Category and label never reach Firebase, so two events that differ only in label look
        // the same there.
        firebaseAnalytics.logEvent(action, null);

    }

    /**
     * Same as the three-argument form, except that no label is set on the tracker event.
     */
    public static void trackEvent(String category, String action) {
        // Get tracker.
        Tracker t = BusScheduleApplication.getInstance().getGlobalTracker();

        // Build and send an Event.
        t.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .build());

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(BusScheduleApplication.getInstance());
        firebaseAnalytics.logEvent(action, null);
    }
}
