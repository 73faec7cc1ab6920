/*
 * Builds a YourBusIabWrapper on each get() from three providers plus AppModule.provideIabWrapper.
 * It first pulls preferences, then the event bus, then a billing manager, in Java's left-to-right
 * argument order, and passes them to the module. The billing manager comes from its own provider
 * on every call, so the wrapper holds whatever instance that provider yields at that moment.
 */
package com.jalvenia.transportation.infra.dagger;

import android.content.SharedPreferences;

import com.jalvenia.transportation.billing.BillingManager;
import com.jalvenia.transportation.billing.YourBusIabWrapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class AppModule_ProvideYourbusIabWrapperFactory implements Factory<YourBusIabWrapper> {
  private final AppModule module;
  private final Provider<SharedPreferences> sharedPreferencesProvider;
  private final Provider<EventBus> eventBusProvider;
  private final Provider<BillingManager> billingManagerProvider;

  public AppModule_ProvideYourbusIabWrapperFactory(AppModule module,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<EventBus> eventBusProvider,
      Provider<BillingManager> billingManagerProvider) {
    assert module != null;
    this.module = module;
    assert sharedPreferencesProvider != null;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
    assert billingManagerProvider != null;
    this.billingManagerProvider = billingManagerProvider;
  }

  @Override
  public YourBusIabWrapper get() {
    // A failure in any of the three get() calls stops construction before the module method runs.
    // A null wrapper from the module becomes a NullPointerException.
    return Preconditions.checkNotNull(
        module.provideIabWrapper(
            sharedPreferencesProvider.get(), eventBusProvider.get(), billingManagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<YourBusIabWrapper> create(AppModule module,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<EventBus> eventBusProvider,
      Provider<BillingManager> billingManagerProvider) {
    return new AppModule_ProvideYourbusIabWrapperFactory(
        module, sharedPreferencesProvider, eventBusProvider, billingManagerProvider);
  }
}
