/*
 * Hosts the schedule screen for one route: it reads the route name and title from its launch
 * intent, adds a ScheduleFragment for them on first creation, and shows a banner ad unless the
 * build is pro or a purchase exists. On each resume it records a screen view and, when ads are
 * shown and none was just loaded, hands adQualifiedListener to an AdScheduleHelper that may later
 * trigger an interstitial. billingManager must be injected before onCreate, which reads it;
 * shouldShowAd, set in onCreate, and the inherited adLoaded flag decide what onResume schedules.
 */
package com.jalvenia.transportation.schedules;

import android.annotation.SuppressLint;
import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.transition.Fade;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.jalvenia.transportation.BaseActivity;
import com.jalvenia.transportation.BusScheduleApplication;
import com.jalvenia.transportation.actransit.R;
import com.jalvenia.transportation.billing.BillingManager;
import com.jalvenia.transportation.infra.dagger.AppComponent;
import com.jalvenia.transportation.model.AdControl;
import com.jalvenia.transportation.util.AdScheduleHelper;

@SuppressLint("NewApi")
public class ScheduleActivity extends BaseActivity {
    private static final String TAG = ScheduleActivity.class.getSimpleName();

    BillingManager billingManager;
    private AdView adView;
    private Bundle extras;
    private String routeName;
    private final Handler handler = new Handler();
    private AdControl adControl;
    /**
     * Set true only in onCreate, when the build is not pro and no purchase exists;
     * scheduleInterstitialAd never schedules while it is false.
     */
    private boolean shouldShowAd;
    /**
     * Handed to each AdScheduleHelper that scheduleInterstitialAd creates; it is the only path
     * here to loadInterstitialAd.
     */
    private AdScheduleHelper.OnAdQualifiedListener adQualifiedListener = new AdScheduleHelper.OnAdQualifiedListener() {

        @Override
        public void run() {
            // The helper posts this on its own handler, which onPause cannot reach, so a trigger
            // that fires while the activity is paused loads nothing.
            if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                ScheduleActivity.this.loadInterstitialAd();
            }
        }
    };

    /**
     * The keys "route" and "route_title" are the ones onCreate reads back, so an intent built any
     * other way must use the same keys.
     */
    public static Intent createIntent(Context context, String routeName, String routeTitle) {
        Intent intent = new Intent();
        intent.setClass(context, ScheduleActivity.class);
        Bundle extras = new Bundle();
        extras.putString("route", routeName);
        extras.putString("route_title", routeTitle);
        intent.putExtras(extras);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule);
        adView = (AdView) findViewById(R.id.adView);
        boolean isPro = getResources().getBoolean(R.bool.IS_PRO);
        // billingManager must already be injected here; the pro flag is checked first, so a pro
        // build never asks it about purchases.
        if (!isPro && !billingManager.hasPurchase()) {
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice("BEE4C95CA4300AED80DED701A8DA40AD")
                    .addTestDevice("6038BD3382553CB3691E9E0ACD2E5AEB").build();
            adView.loadAd(adRequest);
            shouldShowAd = true;
        } else {
            if (adView != null)
                adView.setVisibility(View.GONE);
        }
        extras = getIntent().getExtras();
        // The intent must carry extras, as createIntent builds them; without them getExtras
        // returns null and this line throws.
        routeName = extras.getString("route");

        // On recreation the fragment manager restores the fragment it already holds, so adding
        // another here would stack a second ScheduleFragment in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.scheduleContainer,
                            ScheduleFragment.newInstance(routeName, getString(R.string.agency), extras.getString("route_title")))
                    .commit();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setExitTransition(new Fade());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up button closes this screen with finish rather than navigating to a parent; every
        // other item goes to the superclass, whose answer is returned.
        boolean result = true;
        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }


    @Override
    public void inject(AppComponent appComponent) {
        // Injects through activityComponent and not the passed appComponent; this must run before
        // onCreate reads billingManager.
        activityComponent.inject(this);
    }

    @Override
    protected String getAdUnitId() {
        return getString(R.string.schedule_interstitial_ad_unit_id);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // so we can distinguish the screens
        BusScheduleApplication.getInstance().getGlobalTracker().setScreenName(getClass()
                .getSimpleName());
        // The tracker keeps the screen name set just above, so it has to be set before this hit is
        // sent for the hit to carry this class's name.
        BusScheduleApplication
                .getInstance()
                .getGlobalTracker()
                .send(new HitBuilders.ScreenViewBuilder().build());

        scheduleInterstitialAd();
    }

    private void scheduleInterstitialAd() {
        // Example: when a resume follows an interstitial, adLoaded is true, so the flag is cleared
        // and nothing is scheduled; the next resume, with adLoaded false and shouldShowAd true,
        // builds a new helper.
        if (!adLoaded && shouldShowAd) {
            AdScheduleHelper adScheduleHelper = new AdScheduleHelper(this, adControl, billingManager, adQualifiedListener,
                    7000L, true, 0.3333F);
            // The result is only logged; a false result leaves nothing to retry on this resume.
            boolean hasScheduledAd = adScheduleHelper.scheduleAd();
            Log.d(TAG, "scheduled? " + hasScheduledAd);
        } else if (adLoaded) {
            // clear the flag so a later resume can schedule an ad again
            adLoaded = false;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Puts the launch extras into the saved state before super saves everything else.
        outState.putBundle("ARGUMENTS_BUNDLE_INSTANCE_STATE_KEY", extras);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        // The ad trigger is posted on AdScheduleHelper's own handler, so this removes nothing;
        // adQualifiedListener itself skips the load while the activity is paused.
        handler.removeCallbacks(adQualifiedListener);
        super.onPause();
    }
}
