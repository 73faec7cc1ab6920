/*
 * Builds the application-wide objects that AppComponent exposes, using the BusScheduleApplication
 * it holds as Context. The module itself caches nothing, so the billing, IAB wrapper and location
 * helper methods construct a new object on every call.
 */
package com.jalvenia.transportation.infra.dagger;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalvenia.transportation.BusScheduleApplication;
import com.jalvenia.transportation.billing.BillingManager;
import com.jalvenia.transportation.billing.YourBusIabWrapper;
import com.jalvenia.transportation.util.LocationHelper;

import org.greenrobot.eventbus.EventBus;

public class AppModule {
    private BusScheduleApplication application;

    public AppModule(BusScheduleApplication app) {
        this.application = app;
    }

    public SharedPreferences provideSharedPreferences() {
        // Android hands out one SharedPreferences instance per file name, so every call reaches
        // the same private "prefs" file.
        return application.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    public BillingManager provideBillingManager(SharedPreferences sharedPreferences) {
        return new BillingManager(sharedPreferences);
    }

    public EventBus provideEventBus() {
        // EventBus.getDefault() returns one process-wide bus, so every caller shares it.
        return EventBus.getDefault();
    }

    /**
     * Takes its three dependencies as parameters rather than building them, so the caller decides
     * which preferences, bus and billing manager the wrapper uses.
     */
    public YourBusIabWrapper provideIabWrapper(SharedPreferences sharedPreferences, EventBus eventBus, BillingManager billingManager) {
        return new YourBusIabWrapper(application, sharedPreferences, eventBus, billingManager);
    }

    public LocationHelper provideLocationHelper() {
        return new LocationHelper(application);
    }
}
