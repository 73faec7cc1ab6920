/*
 * Constructs a new RouteListShowcase on every get(), asking the preferences provider each time;
 * nothing is cached between calls.
 */
package com.jalvenia.transportation.browse;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a RouteListShowcase from the shared preferences on each get().
 */
public final class RouteListShowcase_Factory implements Factory<RouteListShowcase> {
  private final Provider<SharedPreferences> preferencesProvider;

  public RouteListShowcase_Factory(Provider<SharedPreferences> preferencesProvider) {
    // Checked only when assertions are enabled; otherwise a null provider fails later, in get().
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public RouteListShowcase get() {
    return new RouteListShowcase(preferencesProvider.get());
  }

  public static Factory<RouteListShowcase> create(Provider<SharedPreferences> preferencesProvider) {
    return new RouteListShowcase_Factory(preferencesProvider);
  }
}
