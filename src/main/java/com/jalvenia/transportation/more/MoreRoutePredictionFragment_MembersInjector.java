/*
 * Fills the two injected fields of MoreRoutePredictionFragment. It holds one Provider per field,
 * and injectMembers assigns a value from each provider directly into the fragment's
 * package-visible fields.
 */
package com.jalvenia.transportation.more;

import com.jalvenia.transportation.billing.BillingManager;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class MoreRoutePredictionFragment_MembersInjector
    implements MembersInjector<MoreRoutePredictionFragment> {
  private final Provider<BillingManager> billingManagerProvider;

  private final Provider<EventBus> eventBusProvider;

  public MoreRoutePredictionFragment_MembersInjector(
      Provider<BillingManager> billingManagerProvider, Provider<EventBus> eventBusProvider) {
    // These asserts run only when assertions are enabled. Without them, a null provider is
    // accepted here and fails later in injectMembers.
    assert billingManagerProvider != null;
    this.billingManagerProvider = billingManagerProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  public static MembersInjector<MoreRoutePredictionFragment> create(
      Provider<BillingManager> billingManagerProvider, Provider<EventBus> eventBusProvider) {
    return new MoreRoutePredictionFragment_MembersInjector(
        billingManagerProvider, eventBusProvider);
  }

  @Override
  public void injectMembers(MoreRoutePredictionFragment instance) {
    // A null fragment is rejected up front rather than failing on the first field assignment.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call takes a new get() from the provider, so whether the fragment receives a shared or
    // a fresh instance depends on the provider's scope.
    instance.billingManager = billingManagerProvider.get();
    instance.eventBus = eventBusProvider.get();
  }
}
