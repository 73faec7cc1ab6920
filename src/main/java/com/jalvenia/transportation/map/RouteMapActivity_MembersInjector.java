/*
 * Fills RouteMapActivity's billingManager from a Provider; create just wraps the constructor.
 * injectMembers rejects a null activity with NullPointerException, then asks the provider again on
 * each call.
 */
package com.jalvenia.transportation.map;

import com.jalvenia.transportation.billing.BillingManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RouteMapActivity_MembersInjector implements MembersInjector<RouteMapActivity> {
  private final Provider<BillingManager> billingManagerProvider;

  public RouteMapActivity_MembersInjector(Provider<BillingManager> billingManagerProvider) {  
    assert billingManagerProvider != null;
    this.billingManagerProvider = billingManagerProvider;
  }

  public static MembersInjector<RouteMapActivity> create(Provider<BillingManager> billingManagerProvider) {  
      return new RouteMapActivity_MembersInjector(billingManagerProvider);
  }

  @Override
  public void injectMembers(RouteMapActivity instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Assigns the field directly, which works only because billingManager is not private and this
    // class is in the same package.
    instance.billingManager = billingManagerProvider.get();
  }
}
