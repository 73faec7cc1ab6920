/*
 * Holds the activity it was built for and hands out objects tied to it. FirebaseAnalytics is
 * fetched with that activity as its Context.
 */
package com.jalvenia.transportation.infra.dagger;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalvenia.transportation.BaseActivity;

/**
 * Provides the objects that belong to one activity. Each BaseActivity builds its own.
 */
public class ActivityModule {
    private BaseActivity activity;

    public ActivityModule(BaseActivity activity) {
        this.activity = activity;
    }

    public FirebaseAnalytics fireBaseAnalytics() {
        return FirebaseAnalytics.getInstance(activity);
    }
}
