/*
 * Dagger members injector for ScheduleActivity: it takes a BillingManager provider once and, on
 * every injectMembers call, writes provider.get() straight into the activity's package-visible
 * billingManager field.
 */
package com.jalvenia.transportation.schedules;

import com.jalvenia.transportation.billing.BillingManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ScheduleActivity_MembersInjector implements MembersInjector<ScheduleActivity> {
  private final Provider<BillingManager> billingManagerProvider;

  public ScheduleActivity_MembersInjector(Provider<BillingManager> billingManagerProvider) {
    // The assert only runs when assertions are enabled; otherwise a null provider is stored and
    // fails later, in injectMembers.
    assert billingManagerProvider != null;
    this.billingManagerProvider = billingManagerProvider;
  }

  public static MembersInjector<ScheduleActivity> create(Provider<BillingManager> billingManagerProvider) {
    return new ScheduleActivity_MembersInjector(billingManagerProvider);
  }

  @Override
  public void injectMembers(ScheduleActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.billingManager = billingManagerProvider.get();
  }
}
