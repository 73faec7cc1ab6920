/*
 * Base for ad-supported view-model fragments. On attach it builds a FragmentComponent from the
 * host BaseActivity, takes the BillingManager and SharedPreferences from it, and then calls the
 * inject() hook. Once the view exists, users without a purchase get a banner loaded into the view
 * with id adView, while users with a purchase have that view removed. The banner follows the
 * fragment's resume, pause and destroy calls. An interstitial loaded through loadInterstitialAd
 * shows itself as soon as it loads. Closing it sets a flag, and the next onResume uses that flag
 * to show an upsell dialog.
 */
package com.jalvenia.transportation.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.databinding.BaseObservable;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.jalvenia.transportation.BaseActivity;
import com.jalvenia.transportation.BusScheduleApplication;
import com.jalvenia.transportation.actransit.R;
import com.jalvenia.transportation.analytics.Analytics;
import com.jalvenia.transportation.billing.BillingManager;
import com.jalvenia.transportation.billing.IapUpsellDialogFragment;
import com.jalvenia.transportation.infra.dagger.DaggerFragmentComponent;
import com.jalvenia.transportation.infra.dagger.FragmentComponent;
import com.jalvenia.transportation.shared.ViewModelFragment;

// Handles Ad related setups in here to keep other fragments clean.
public abstract class BaseFragment<T extends BaseObservable, V extends ViewDataBinding> extends
    ViewModelFragment<T, V> {

  protected BillingManager billingManager;
  protected final Handler handler = new Handler();
  protected AdView adView;
  protected FragmentComponent fragmentComponent;
  protected InterstitialAd interstitialAd;
  protected SharedPreferences preferences;
  /**
   * showIapUpsell is set when an interstitial closes and cleared once onResume shows the upsell.
   * interstitialShown becomes true after an interstitial is shown.
   */
  protected boolean showIapUpsell, interstitialShown;
  /**
   * Each banner event is sent both to the app's global tracker and to Analytics, labelled
   * MainBanner.
   */
  protected AdListener bannerAdListener = new AdListener() {
    @Override
    public void onAdLoaded() {
      BusScheduleApplication.getInstance().getGlobalTracker().send(
          new HitBuilders.EventBuilder("Ads", "Loaded")
              .setLabel("MainBanner")
              .setValue(1)
              .build());
      Analytics.trackEvent("Ads", "Ads_Loaded", "MainBanner");
    }
    @Override
    public void onAdOpened() {
      BusScheduleApplication.getInstance().getGlobalTracker()
          .send(new HitBuilders.EventBuilder("Ads", "AdOpened")
              .setLabel("MainBanner")
              .setValue(1)
              .build());
      Analytics.trackEvent("Ads", "Ads_Opened", "MainBanner");
    }
    @Override
    public void onAdClosed() {
      BusScheduleApplication.getInstance().getGlobalTracker()
          .send(new HitBuilders.EventBuilder("Ads", "AdClosed")
              .setLabel("MainBanner")
              .setValue(1)
              .build());
      Analytics.trackEvent("Ads", "Ads_Closed", "MainBanner");
    }
  };
  /**
   * Interstitial events use getAdUnitId() as their label, so they get a null label unless a
   * subclass overrides it.
   */
  protected AdListener interstitialAdListener = new AdListener() {
    @Override
    public void onAdLoaded() {
      BusScheduleApplication.getInstance().getGlobalTracker()
          .send(new HitBuilders.EventBuilder("Ads", "Loaded")
              .setLabel(getAdUnitId())
              .setValue(1)
              .build());
      Analytics.trackEvent("Ads", "Ads_Loaded", getAdUnitId());

      // Show the interstitial as soon as it has loaded.
      interstitialAd.show();
      interstitialShown = true;
    }
    @Override
    public void onAdOpened() {
      BusScheduleApplication.getInstance().getGlobalTracker()
          .send(new HitBuilders.EventBuilder("Ads", "AdOpened")
                  .setLabel(getAdUnitId())
                  .setValue(1)
                  .build());
      Analytics.trackEvent("Ads", "Ads_Opened", getAdUnitId());
    }
    @Override
    public void onAdClosed() {
      // This preference defaults to true, so the upsell is queued unless the key has been stored
      // as false.
      if (preferences.getBoolean("PREFS_SHOW_SHOPPING_AVAIlABLE_DIALOG", true)) {
        showIapUpsell = true;
      }
      BusScheduleApplication.getInstance().getGlobalTracker()
          .send(new HitBuilders.EventBuilder("Ads", "AdClosed")
              .setLabel(getAdUnitId())
              .setValue(1)
              .build());
      Analytics.trackEvent("Ads", "Ads_Closed", getAdUnitId());
    }
  };

  /**
   * This hook runs at the end of onAttach, after fragmentComponent, billingManager and preferences
   * are set. It does nothing here.
   */
  public void inject() {}

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The context is cast to BaseActivity, so attaching to another activity type throws
    // ClassCastException.
    fragmentComponent = DaggerFragmentComponent.newBuilder()
        .setActivityComponent(((BaseActivity) context).getActivityComponent()).build();
    billingManager = fragmentComponent.getBillingManager();
    preferences = fragmentComponent.getSharedPreferences();
    inject();
  }

  @Override
  public void onViewCreated(View v, Bundle savedInstanceState) {
    super.onViewCreated(v, savedInstanceState);
    // billingManager was set in onAttach, which runs before onViewCreated.
    if (!billingManager.hasPurchase()) {
      adView = (AdView) v.findViewById(R.id.adView);
      // A layout without an adView view gets no banner, and adView stays null.
      if (adView != null) {
        adView.setAdListener(bannerAdListener);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("BEE4C95CA4300AED80DED701A8DA40AD")
                .addTestDevice("6038BD3382553CB3691E9E0ACD2E5AEB")
                .addTestDevice("AA526B326B6D11CE3013F9B0623C88B2").build();
        adView.loadAd(adRequest);
      }
    } else {
      // This cast assumes the fragment's root view is a ViewGroup.
      removeAdView((ViewGroup) v);
    }
  }

  protected boolean isPlayServicesAvailable() {
    return GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity()) ==
        ConnectionResult.SUCCESS;
  }

  @Override
  public void onResume() {
    super.onResume();
    // adView is null when no banner view was found or it was removed. That is why this method,
    // onPause and onDestroy all check it.
    if (adView != null) adView.resume();
    if (showIapUpsell) {
      FlurryAgent.logEvent("RemoveAdsAvailableDialog");
      new IapUpsellDialogFragment().show(getFragmentManager(), "IapUpsellDialogFragment");
      // The flag is cleared here, so the dialog shows once for each closed interstitial rather
      // than on every resume.
      showIapUpsell = false;
    }
  }

  @Override
  public void onPause() {
    if (adView != null) adView.pause();
    super.onPause();
  }

  @Override
  public void onDestroy() {
    if (adView != null) adView.destroy();
    super.onDestroy();
  }

  // Removes the banner ad view from the given hierarchy.
  public void removeAdView(ViewGroup v) {
    if (v != null) {
      View theAdView = v.findViewById(R.id.adView);
      if (theAdView != null) {
        v.removeView(theAdView);
        // Nulling the field keeps onResume, onPause and onDestroy from touching the detached view.
        adView = null;
      }
      Log.d("BaseFragment", "removing adView from hierarchy");
    }
  }

  /**
   * This returns null here. Subclasses override it to give the interstitial both its ad unit id
   * and its event label.
   */
  protected String getAdUnitId() {
    return null;
  }

  /**
   * Each call creates a new interstitial bound to interstitialAdListener, so it is displayed as
   * soon as its load succeeds.
   */
  protected void loadInterstitialAd() {
    Log.d("ad-unit", "loading interstitial");
    interstitialAd = new InterstitialAd(getActivity());
    interstitialAd.setAdUnitId(getAdUnitId());
    interstitialAd.setAdListener(interstitialAdListener);
    // Unlike the banner request, this request adds no test devices.
    AdRequest adRequest = new AdRequest.Builder().build();
    interstitialAd.loadAd(adRequest);
  }
}
