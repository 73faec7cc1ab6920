/*
 * Holds one Provider per injected field of RouteListFragment and, in injectMembers, assigns each
 * field whatever its provider returns. create and the constructor take the providers in the same
 * order; the asserts check them only when assertions are enabled.
 */
package com.jalvenia.transportation.browse;

import android.content.SharedPreferences;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalvenia.transportation.util.LocationHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

/**
 * Fills RouteListFragment's injected fields. onCreate reads eventBus and preferences, so this
 * runs from onAttach, before them.
 */
public final class RouteListFragment_MembersInjector implements MembersInjector<RouteListFragment> {
  private final Provider<SharedPreferences> preferencesProvider;
  private final Provider<EventBus> eventBusProvider;
  private final Provider<FirebaseAnalytics> analyticsProvider;
  private final Provider<RouteListShowcase> showcaseProvider;
  private final Provider<LocationHelper> locationHelperProvider;

  public RouteListFragment_MembersInjector(
      Provider<SharedPreferences> preferencesProvider,
      Provider<EventBus> eventBusProvider,
      Provider<FirebaseAnalytics> analyticsProvider,
      Provider<RouteListShowcase> showcaseProvider,
      Provider<LocationHelper> locationHelperProvider) {
    // A null provider would otherwise surface only later, as a NullPointerException inside
    // injectMembers.
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
    assert showcaseProvider != null;
    this.showcaseProvider = showcaseProvider;
    assert locationHelperProvider != null;
    this.locationHelperProvider = locationHelperProvider;
  }

  public static MembersInjector<RouteListFragment> create(
      Provider<SharedPreferences> preferencesProvider,
      Provider<EventBus> eventBusProvider,
      Provider<FirebaseAnalytics> analyticsProvider,
      Provider<RouteListShowcase> showcaseProvider,
      Provider<LocationHelper> locationHelperProvider) {
    return new RouteListFragment_MembersInjector(
        preferencesProvider, eventBusProvider, analyticsProvider, showcaseProvider, locationHelperProvider);
  }

  /**
   * Every call asks each provider again, so whether fields receive shared or new objects depends
   * on the provider; a RouteListShowcase_Factory yields a new showcase on each injection.
   */
  @Override
  public void injectMembers(RouteListFragment instance) {
    // Fails before any field is touched, so a partly injected fragment never results.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.eventBus = eventBusProvider.get();
    instance.preferences = preferencesProvider.get();
    instance.locationHelper = locationHelperProvider.get();
    instance.analytics = analyticsProvider.get();
    instance.showcase = showcaseProvider.get();
  }
}
