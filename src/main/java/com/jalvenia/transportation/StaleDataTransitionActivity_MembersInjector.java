package com.jalvenia.transportation;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

/**
 * Assigns eventBus directly, so that field must stay non-private and in this package.
 */
public final class StaleDataTransitionActivity_MembersInjector
    implements MembersInjector<StaleDataTransitionActivity> {
  private final Provider<EventBus> eventBusProvider;

  public StaleDataTransitionActivity_MembersInjector(Provider<EventBus> eventBusProvider) {  
    // This check runs only when Java assertions are enabled.
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  public static MembersInjector<StaleDataTransitionActivity> create(
      Provider<EventBus> eventBusProvider) {  
    return new StaleDataTransitionActivity_MembersInjector(eventBusProvider);
  }

  @Override
  public void injectMembers(StaleDataTransitionActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.eventBus = eventBusProvider.get();
  }
}
