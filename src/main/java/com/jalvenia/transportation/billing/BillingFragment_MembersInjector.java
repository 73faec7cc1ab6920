/*
 * Dagger members injector that sets BillingFragment's eventBus and iabWrapper from two providers,
 * in that order. Each provider is asserted non-null only when assertions are enabled.
 * injectMembers throws NullPointerException for a null fragment and calls get() on both providers
 * for every injection, so what is shared depends on how the providers are scoped.
 */
package com.jalvenia.transportation.billing;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class BillingFragment_MembersInjector implements MembersInjector<BillingFragment> {
  private final Provider<EventBus> eventBusProvider;

  private final Provider<YourBusIabWrapper> iabWrapperProvider;

  public BillingFragment_MembersInjector(
      Provider<EventBus> eventBusProvider, Provider<YourBusIabWrapper> iabWrapperProvider) {  
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
    assert iabWrapperProvider != null;
    this.iabWrapperProvider = iabWrapperProvider;
  }

  public static MembersInjector<BillingFragment> create(
      Provider<EventBus> eventBusProvider, Provider<YourBusIabWrapper> iabWrapperProvider) {  
      return new BillingFragment_MembersInjector(eventBusProvider, iabWrapperProvider);
  }

  @Override
  public void injectMembers(BillingFragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.eventBus = eventBusProvider.get();
    instance.iabWrapper = iabWrapperProvider.get();
  }
}
