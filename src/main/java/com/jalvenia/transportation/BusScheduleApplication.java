package com.jalvenia.transportation;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.jalvenia.transportation.actransit.R;
import com.jalvenia.transportation.database.RouteProviderMetaData;
import com.jalvenia.transportation.infra.SessionManager;
import com.jalvenia.transportation.infra.dagger.AppComponent;
import com.jalvenia.transportation.infra.dagger.AppModule;
import com.jalvenia.transportation.infra.dagger.DaggerAppComponent;
import com.jalvenia.transportation.infra.network.DirectionUpdateIntentService;
import com.squareup.leakcanary.LeakCanary;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * This class is the starting point of this app. This class is
 * responsible for installing any initialization like fabric and
 * analytics library and also to provide global app state access to the
 * entire app.
 */
public class BusScheduleApplication extends Application {
    private static final String TAG = BusScheduleApplication.class.getSimpleName();

    /**
     * Set in onCreate after Fabric and Flurry start. It is null before that, and it stays null in
     * the LeakCanary process.
     */
    private static BusScheduleApplication instance = null;

    public static final Random random = new Random();

    private AppComponent appComponent;

    /**
     * Enum used to identify the tracker that needs to be used for
     * tracking. Trackers are created once and cached by name.
     */
    public enum TrackerName {
        APP_TRACKER,

        GLOBAL_TRACKER,

        ECOMMERCE_TRACKER,
    }

    private boolean enabled = false;

    /**
     * Guarded by the synchronized getTracker, with at most one tracker per TrackerName.
     */
    HashMap<TrackerName, Tracker> trackers = new HashMap<TrackerName, Tracker>();

    @Override
    public void onCreate() {
        onPreCreate();
        super.onCreate();

        // In the LeakCanary process nothing below runs, so appComponent and instance stay null
        // there.
        if (isInLeakCanaryProcess())
            return;

        // Built before recordSession, which reads preferences through it.
        appComponent = DaggerAppComponent.newBuilder()
                .setModule(new AppModule(this))
                .build();

        // Records the application session.
        SessionManager.recordSession(getAppComponent().getSharedPreferences());

        Fabric.with(this, new Crashlytics());
        FlurryAgent.init(this, getString(R.string.flurry_key));
        instance = this;

        // Load route provider metadata.
        new RouteProviderMetaData();

        // Enable advertising ID.
        enableAdvertisingId();

        // Update the directions database unless that was already done.
        SharedPreferences prefs =
                getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // The default false triggers the update on first launch. It repeats on every start until
        // the key is stored as true.
        if (prefs.getBoolean("PREFS_DIRECTION_UPDATED_KEY", false) != true) {
            // Start Direction update in fire and forget mode.
            startDirectionUpdate();
        }

        EventBus.builder()
                .sendNoSubscriberEvent(false)
                .logNoSubscriberMessages(false)
                .logSubscriberExceptions(true)
                .installDefaultEventBus();

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Roboto-Regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );
    }

    private boolean isInLeakCanaryProcess() {
        if (LeakCanary.isInAnalyzerProcess(this)) {
            return true;
        }
        LeakCanary.install(this);
        return false;
    }

    private void enableAdvertisingId() {
        getGlobalTracker().enableAdvertisingIdCollection(true);
    }

    private void onPreCreate() {
    }

    private void startDirectionUpdate() {
        Intent intent = new Intent();
        intent.setClass(this, DirectionUpdateIntentService.class);
        Bundle extras = new Bundle();
        extras.putInt("method", 3);
        extras.putString("agency", getString(R.string.agency));
        intent.putExtras(extras);
        startService(intent);
    }

    public static BusScheduleApplication getInstance() {
        return instance;
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }

    synchronized Tracker getTracker(TrackerName trackerId) {
        // Trackers are created lazily, once per name. Every name uses the same R.xml.analytics
        // configuration; only the cache entry differs.
        if (!trackers.containsKey(trackerId)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t = analytics.newTracker(R.xml.analytics);
            trackers.put(trackerId, t);
        }
        return trackers.get(trackerId);
    }

    /**
     * Shares the monitor with getTracker, so the nested call simply re-enters the lock.
     */
    public synchronized Tracker getGlobalTracker() {
        return getTracker(TrackerName.GLOBAL_TRACKER);
    }
}
