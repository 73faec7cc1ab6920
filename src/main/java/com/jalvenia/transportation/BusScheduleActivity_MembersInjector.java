package com.jalvenia.transportation;

import android.content.SharedPreferences;

import com.jalvenia.transportation.billing.BillingManager;
import com.jalvenia.transportation.billing.YourBusIabWrapper;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

/**
 * Assigns the four fields of BusScheduleActivity directly, so those fields must stay non-private
 * and in this package.
 */
public final class BusScheduleActivity_MembersInjector
        implements MembersInjector<BusScheduleActivity> {
  private final Provider<YourBusIabWrapper> iabWrapperProvider;
  private final Provider<SharedPreferences> preferencesProvider;
  private final Provider<BillingManager> billingManagerProvider;
  private final Provider<EventBus> eventBusProvider;

  public BusScheduleActivity_MembersInjector(
      Provider<YourBusIabWrapper> iabWrapperProvider,
      Provider<SharedPreferences> preferencesProvider,
      Provider<BillingManager> billingManagerProvider,
      Provider<EventBus> eventBusProvider) {  
    // These checks run only when Java assertions are enabled. Otherwise a null provider is stored
    // and fails later at get().
    assert iabWrapperProvider != null;
    this.iabWrapperProvider = iabWrapperProvider;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
    assert billingManagerProvider != null;
    this.billingManagerProvider = billingManagerProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  public static MembersInjector<BusScheduleActivity> create(
      Provider<YourBusIabWrapper> iabWrapperProvider,
      Provider<SharedPreferences> preferencesProvider,
      Provider<BillingManager> billingManagerProvider,
      Provider<EventBus> eventBusProvider) {  
    return new BusScheduleActivity_MembersInjector(iabWrapperProvider, preferencesProvider, billingManagerProvider, eventBusProvider);
  }

  @Override
  public void injectMembers(BusScheduleActivity instance) {
    // A null instance is rejected explicitly instead of failing on the first assignment.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() is called on every injection. Whether it returns a shared object depends on each
    // provider's binding.
    instance.iabWrapper = iabWrapperProvider.get();
    instance.preferences = preferencesProvider.get();
    instance.billingManager = billingManagerProvider.get();
    instance.eventBus = eventBusProvider.get();
  }
}
