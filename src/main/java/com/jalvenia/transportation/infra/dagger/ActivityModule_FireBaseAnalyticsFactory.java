/*
 * Supplies FirebaseAnalytics by calling ActivityModule.fireBaseAnalytics() on every get(). Nothing
 * is cached, and a null result is turned into a NullPointerException.
 */
package com.jalvenia.transportation.infra.dagger;

import com.google.firebase.analytics.FirebaseAnalytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityModule_FireBaseAnalyticsFactory implements Factory<FirebaseAnalytics> {
  private final ActivityModule module;

  public ActivityModule_FireBaseAnalyticsFactory(ActivityModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public FirebaseAnalytics get() {
    // checkNotNull throws a NullPointerException carrying this message when the module returns
    // null.
    return Preconditions.checkNotNull(
        module.fireBaseAnalytics(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FirebaseAnalytics> create(ActivityModule module) {
    return new ActivityModule_FireBaseAnalyticsFactory(module);
  }
}
