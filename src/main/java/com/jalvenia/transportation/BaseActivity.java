package com.jalvenia.transportation;

import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jalvenia.transportation.actransit.R;
import com.jalvenia.transportation.analytics.Analytics;
import com.jalvenia.transportation.infra.dagger.ActivityComponent;
import com.jalvenia.transportation.infra.dagger.ActivityModule;
import com.jalvenia.transportation.infra.dagger.AppComponent;
import com.jalvenia.transportation.infra.dagger.DaggerActivityComponent;

/**
 * Base for app activities. It builds the activity component, injects before super.onCreate and
 * drives interstitial ads.
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected ActivityComponent activityComponent;

    protected final Handler handler = new Handler();

    protected InterstitialAd interstitialAd;

    protected boolean adLoaded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this runs before
        // super.onCreate and setContentView.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        }
        AppComponent component =
                ((BusScheduleApplication) getApplicationContext()).getAppComponent();
        // The component is built at most once per activity instance.
        if (activityComponent == null) {
            activityComponent = DaggerActivityComponent.builder()
                    .setAppComponent(component)
                    .setActivityModule(new ActivityModule(this))
                    .build();
        }
        // Injection runs before super.onCreate, so fields are already set when restored fragments
        // come back.
        inject(component);
        super.onCreate(savedInstanceState);
    }

    /**
     * Subclasses override this so inject(this) is resolved with their own static type, not
     * BaseActivity.
     */
    public void inject(AppComponent component) {
        activityComponent.inject(this);
    }

    public ActivityComponent getActivityComponent() {
        return activityComponent;
    }

    /**
     * Ad unit id used for interstitial ads. Subclasses override this;
     * the default is null.
     */
    protected String getAdUnitId() {
        return null;
    }

    @Override
    protected void onStart() {
        // The session starts in onStart and ends in onStop, so each visible period counts as one
        // Flurry session.
        super.onStart();
        // Tracking Session Start.
        FlurryAgent.onStartSession(this, getString(R.string.flurry_key));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopped tracking flurry
        FlurryAgent.onEndSession(this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Use a 32-bit window format.
        getWindow().setFormat(PixelFormat.RGBA_8888);
    }

    protected void loadInterstitialAd() {
        Log.d("ad-unit", "loading interstitial");
        // A new ad object is created on each call, and the listener shows whichever one this field
        // holds.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getAdUnitId());
        interstitialAd.setAdListener(adListener);
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Each ad event goes both to the global Google Analytics tracker and to Analytics, labelled
     * with getAdUnitId().
     */
    protected AdListener adListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            Tracker t = BusScheduleApplication.getInstance().getGlobalTracker();
            t.send(new HitBuilders.EventBuilder("Ads", "Loaded")
                    .setLabel(getAdUnitId())
                    .setValue(1L)
                    .build());
            Analytics.trackEvent("Ads", "Ads_Loaded", getAdUnitId());
            // The ad is shown as soon as it loads, and adLoaded is set only after show().
            interstitialAd.show();
            adLoaded = true;
        }

        @Override
        public void onAdOpened() {
            Tracker t = BusScheduleApplication.getInstance().getGlobalTracker();
            t.send(new HitBuilders.EventBuilder("Ads", "AdOpened")
                    .setLabel(getAdUnitId())
                    .setValue(1L)
                    .build());
            Analytics.trackEvent("Ads", "Ads_Opened", getAdUnitId());
        }

        @Override
        public void onAdClosed() {
            Tracker t = BusScheduleApplication.getInstance().getGlobalTracker();
            t.send(new HitBuilders.EventBuilder("Ads", "AdClosed")
                    .setLabel(getAdUnitId())
                    .setValue(1L)
                    .build());
            Analytics.trackEvent("Ads", "Ads_Closed", getAdUnitId());
        }
    };
}
