/*
 * Fills a NearbyMapFragmentTab's four injected fields from Dagger providers. The constructor, or
 * create, stores one provider per field, and each injectMembers call asks every provider for a
 * value and writes it straight into the fragment's package-visible field. onCreate registers the
 * fragment on eventBus, so injection must have run before onCreate's body.
 */
package com.jalvenia.transportation.nearby;

import android.content.SharedPreferences;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalvenia.transportation.billing.BillingManager;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class NearbyMapFragmentTab_MembersInjector
    implements MembersInjector<NearbyMapFragmentTab> {
  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<BillingManager> billingManagerProvider;

  private final Provider<EventBus> eventBusProvider;

  private final Provider<FirebaseAnalytics> analyticsProvider;

  public NearbyMapFragmentTab_MembersInjector(
      Provider<SharedPreferences> preferencesProvider,
      Provider<BillingManager> billingManagerProvider,
      Provider<EventBus> eventBusProvider,
      Provider<FirebaseAnalytics> analyticsProvider) {
    // These asserts check for null providers only when assertions are enabled; otherwise a null
    // provider shows up later as a NullPointerException in injectMembers.
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
    assert billingManagerProvider != null;
    this.billingManagerProvider = billingManagerProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
  }

  public static MembersInjector<NearbyMapFragmentTab> create(
      Provider<SharedPreferences> preferencesProvider,
      Provider<BillingManager> billingManagerProvider,
      Provider<EventBus> eventBusProvider,
      Provider<FirebaseAnalytics> analyticsProvider) {
    return new NearbyMapFragmentTab_MembersInjector(
        preferencesProvider, billingManagerProvider, eventBusProvider, analyticsProvider);
  }

  @Override
  public void injectMembers(NearbyMapFragmentTab instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() is called on each injection, so whether two fragments share one instance depends on
    // the provider's scope.
    instance.preferences = preferencesProvider.get();
    instance.billingManager = billingManagerProvider.get();
    instance.eventBus = eventBusProvider.get();
    instance.analytics = analyticsProvider.get();
  }
}
