/*
 * Produces a BillingManager on each get() by fetching SharedPreferences from its provider and
 * passing them to AppModule.provideBillingManager. Since that method constructs a new object, each
 * get() yields a fresh BillingManager, and a null result becomes a NullPointerException.
 */
package com.jalvenia.transportation.infra.dagger;

import android.content.SharedPreferences;

import com.jalvenia.transportation.billing.BillingManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideBillingManagerFactory implements Factory<BillingManager> {
  private final AppModule module;
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public AppModule_ProvideBillingManagerFactory(AppModule module,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    assert module != null;
    this.module = module;
    assert sharedPreferencesProvider != null;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public BillingManager get() {
    // The preferences are fetched first. If that provider throws, the module method is never
    // reached.
    return Preconditions.checkNotNull(
        module.provideBillingManager(sharedPreferencesProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BillingManager> create(AppModule module,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new AppModule_ProvideBillingManagerFactory(module, sharedPreferencesProvider);
  }
}
