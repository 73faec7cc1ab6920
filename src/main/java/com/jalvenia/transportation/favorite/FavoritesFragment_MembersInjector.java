/*
 * Fills a FavoritesFragment's prefs, billingManager2, eventBus and analytics fields with one
 * instance taken from each of four providers. It has to run before the fragment's onCreate, which
 * registers on eventBus.
 */
package com.jalvenia.transportation.favorite;

import android.content.SharedPreferences;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalvenia.transportation.billing.BillingManager;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class FavoritesFragment_MembersInjector implements MembersInjector<FavoritesFragment> {
  private final Provider<SharedPreferences> sharedPrefsProvider;
  private final Provider<BillingManager> billingManagerProvider;
  private final Provider<EventBus> eventBusProvider;
  private final Provider<FirebaseAnalytics> analyticsProvider;

  public FavoritesFragment_MembersInjector(
      Provider<SharedPreferences> sharedPrefsProvider,
      Provider<BillingManager> billingManagerProvider,
      Provider<EventBus> eventBusProvider,
      Provider<FirebaseAnalytics> analyticsProvider) {
    // These asserts are checked only when assertions are enabled in the JVM.
    assert sharedPrefsProvider != null;
    this.sharedPrefsProvider = sharedPrefsProvider;
    assert billingManagerProvider != null;
    this.billingManagerProvider = billingManagerProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
  }

  public static MembersInjector<FavoritesFragment> create(
      Provider<SharedPreferences> sharedPrefsProvider,
      Provider<BillingManager> billingManagerProvider,
      Provider<EventBus> eventBusProvider,
      Provider<FirebaseAnalytics> analyticsProvider) {
    return new FavoritesFragment_MembersInjector(
        sharedPrefsProvider, billingManagerProvider, eventBusProvider, analyticsProvider);
  }

  @Override
  public void injectMembers(FavoritesFragment instance) {
    // A null fragment is rejected before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call takes a fresh get() from each provider; whether that returns a shared instance
    // depends on the provider's binding.
    instance.prefs = sharedPrefsProvider.get();
    instance.billingManager2 = billingManagerProvider.get();
    instance.eventBus = eventBusProvider.get();
    instance.analytics = analyticsProvider.get();
  }
}
