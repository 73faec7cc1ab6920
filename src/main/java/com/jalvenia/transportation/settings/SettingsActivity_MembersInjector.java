/*
 * Supplies SettingsActivity's iabWrapper from a Provider. create only wraps the provider, and each
 * injectMembers call asks it again, so whether activities share one wrapper depends on the
 * provider's scope.
 */
package com.jalvenia.transportation.settings;

import com.jalvenia.transportation.billing.YourBusIabWrapper;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector: on each injectMembers call it assigns iabWrapper from the provider.
 * A null instance throws NullPointerException.
 */
public final class SettingsActivity_MembersInjector implements MembersInjector<SettingsActivity> {
  /**
   * Kept for the injector's lifetime; get is called once per injected activity and never at
   * construction.
   */
  private final Provider<YourBusIabWrapper> iabWrapperProvider;

  public SettingsActivity_MembersInjector(Provider<YourBusIabWrapper> iabWrapperProvider) {
    // This check runs only when the JVM has assertions enabled; otherwise a null provider is
    // stored and throws at the first get.
    assert iabWrapperProvider != null;
    this.iabWrapperProvider = iabWrapperProvider;
  }

  public static MembersInjector<SettingsActivity> create(Provider<YourBusIabWrapper> iabWrapperProvider) {
      return new SettingsActivity_MembersInjector(iabWrapperProvider);
  }

  @Override
  public void injectMembers(SettingsActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Direct field assignment, so iabWrapper must stay non-private.
    instance.iabWrapper = iabWrapperProvider.get();
  }
}
