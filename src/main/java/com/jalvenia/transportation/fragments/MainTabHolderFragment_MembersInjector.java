/*
 * Copies a SharedPreferences and a FirebaseAnalytics instance into a MainTabHolderFragment's
 * preferences and firebaseAnalytics fields. create and the constructor only store the two
 * providers. Each injectMembers call asks both providers again through get(), so the fragment
 * receives whatever instance each provider hands out at that moment.
 */
package com.jalvenia.transportation.fragments;

import android.content.SharedPreferences;

import com.google.firebase.analytics.FirebaseAnalytics;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills a MainTabHolderFragment's preferences and firebaseAnalytics fields, each from its own
 * provider.
 */
public final class MainTabHolderFragment_MembersInjector implements MembersInjector<MainTabHolderFragment> {
  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<FirebaseAnalytics> analyticsProvider;

  public MainTabHolderFragment_MembersInjector(Provider<SharedPreferences> preferencesProvider,
      Provider<FirebaseAnalytics> analyticsProvider) {
    // A plain assert only runs when assertions are enabled, so without them a null provider is
    // stored here and fails later, when injectMembers calls get() on it.
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
  }

  public static MembersInjector<MainTabHolderFragment> create(Provider<SharedPreferences> preferencesProvider,
      Provider<FirebaseAnalytics> analyticsProvider) {
    return new MainTabHolderFragment_MembersInjector(preferencesProvider, analyticsProvider);
  }

  @Override
  public void injectMembers(MainTabHolderFragment instance) {
    // A null fragment fails at this point, before either provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Preferences are fetched before analytics, so if this get() throws, neither field is set.
    instance.preferences = preferencesProvider.get();
    instance.firebaseAnalytics = analyticsProvider.get();
  }
}
