/*
 * Defines the activity-level injection graph. It inherits every getter of AppComponent, adds a
 * FirebaseAnalytics getter, and has one inject method per activity type, which fills that
 * activity's fields.
 */
package com.jalvenia.transportation.infra.dagger;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalvenia.transportation.BaseActivity;
import com.jalvenia.transportation.BusScheduleActivity;
import com.jalvenia.transportation.StaleDataTransitionActivity;
import com.jalvenia.transportation.map.RouteMapActivity;
import com.jalvenia.transportation.more.MoreRoutePredictionActivity;
import com.jalvenia.transportation.schedules.ScheduleActivity;
import com.jalvenia.transportation.settings.SettingsActivity;

public interface ActivityComponent extends AppComponent {
    /**
     * Exposes the analytics instance, which DaggerActivityComponent takes from ActivityModule
     * rather than from AppComponent.
     */
    FirebaseAnalytics getAnalytics();
    void inject(BaseActivity baseActivity);
    void inject(BusScheduleActivity busScheduleActivity);
    void inject(StaleDataTransitionActivity staleDataTransitionActivity);
    void inject(RouteMapActivity routeMapActivity);
    void inject(MoreRoutePredictionActivity moreRoutePredictionActivity);
    void inject(ScheduleActivity scheduleActivity);
    void inject(SettingsActivity settingsActivity);
}
