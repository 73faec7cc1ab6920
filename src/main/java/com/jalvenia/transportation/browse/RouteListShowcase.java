/*
 * Reads and sets one preference flag, then schedules a press and a release callback on each target
 * view.
 */
package com.jalvenia.transportation.browse;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;

import javax.inject.Inject;

/**
 * First-run tour of the route list: the first time it is shown, the controls it is given light up
 * one after another, a second each. Later calls do nothing.
 */
public class RouteListShowcase {

    /**
     * Every instance reads the same key, so once it is true no instance shows the tour again.
     */
    private static final String PREFS_SHOWCASE_SHOWN_KEY = "PREFS_ROUTE_LIST_SHOWCASE_SHOWN";
    private static final long STEP_MILLIS = 1000L;

    private final SharedPreferences preferences;

    @Inject
    public RouteListShowcase(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public void show(Activity activity, View... targets) {
        if (preferences.getBoolean(PREFS_SHOWCASE_SHOWN_KEY, false)) {
            return;
        }
        // The flag is saved before scheduling, so a second call arriving before the tour ends
        // already returns early.
        preferences.edit().putBoolean(PREFS_SHOWCASE_SHOWN_KEY, true).apply();
        // Example with three targets: the first is pressed from 0 to 1000 ms, the second from 1000
        // to 2000, the third from 2000 to 3000; an empty targets array still marks the tour as
        // shown.
        for (int i = 0; i < targets.length; i++) {
            final View target = targets[i];
            target.postDelayed(new Runnable() {
                @Override
                public void run() {
                    target.setPressed(true);
                }
            }, i * STEP_MILLIS);
            target.postDelayed(new Runnable() {
                @Override
                public void run() {
                    target.setPressed(false);
                }
            }, (i + 1) * STEP_MILLIS);
        }
    }
}
