/*
 * Injects SelectorFragment's single EventBus field from its provider, calling get() anew on each
 * injection.
 */
package com.jalvenia.transportation.browse;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

/**
 * Fills SelectorFragment.eventBus, which posts the chosen item.
 */
public final class SelectorFragment_MembersInjector implements MembersInjector<SelectorFragment> {
  private final Provider<EventBus> eventBusProvider;

  public SelectorFragment_MembersInjector(Provider<EventBus> eventBusProvider) {
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  public static MembersInjector<SelectorFragment> create(Provider<EventBus> eventBusProvider) {
    return new SelectorFragment_MembersInjector(eventBusProvider);
  }

  @Override
  public void injectMembers(SelectorFragment instance) {
    // A null fragment fails at once with this message, before any field is assigned.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.eventBus = eventBusProvider.get();
  }
}
