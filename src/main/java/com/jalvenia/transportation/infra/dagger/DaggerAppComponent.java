/*
 * Builds the application-wide object graph from an AppModule. Each of the five providers wraps a
 * module factory in DoubleCheck, so the first get() creates the object and every later call on
 * this component returns that same instance. Callers get a component through
 * newBuilder().setModule(...).build(), and each getter then calls get() on its matching provider.
 * The billing manager and IAB wrapper factories are handed other providers rather than objects, so
 * they draw on the same memoized instances that the getters return.
 */
package com.jalvenia.transportation.infra.dagger;

import android.content.SharedPreferences;

import com.jalvenia.transportation.billing.BillingManager;
import com.jalvenia.transportation.billing.YourBusIabWrapper;
import com.jalvenia.transportation.util.LocationHelper;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class DaggerAppComponent implements AppComponent {
  private Provider<SharedPreferences> sharedPreferencesProvider;
  private Provider<BillingManager> billingManagerProvider;
  private Provider<EventBus> eventBusProvider;
  private Provider<YourBusIabWrapper> yourBusIabWrapperProvider;
  private Provider<LocationHelper> locationHelperProvider;

  private DaggerAppComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    this.sharedPreferencesProvider =
        DoubleCheck.provider(AppModule_ProvideSharedPreferencesFactory.create(builder.module));

    // Assigned after sharedPreferencesProvider because the factory keeps the provider reference it
    // is handed; reversing the order would pass it a null field.
    this.billingManagerProvider =
        DoubleCheck.provider(
            AppModule_ProvideBillingManagerFactory.create(
                builder.module, sharedPreferencesProvider));

    this.eventBusProvider = DoubleCheck.provider(AppModule_ProvideEventBusFactory.create(builder.module));

    // Needs all three earlier provider fields assigned first, for the same reason as
    // billingManagerProvider.
    this.yourBusIabWrapperProvider =
        DoubleCheck.provider(
            AppModule_ProvideYourbusIabWrapperFactory.create(
                builder.module, sharedPreferencesProvider, eventBusProvider, billingManagerProvider));

    this.locationHelperProvider =
        DoubleCheck.provider(AppModule_ProvideLocationHelperFactory.create(builder.module));
  }

  @Override
  public BillingManager getBillingManager() {
    return billingManagerProvider.get();
  }

  @Override
  public SharedPreferences getSharedPreferences() {
    return sharedPreferencesProvider.get();
  }

  @Override
  public EventBus getEventBus() {
    return eventBusProvider.get();
  }

  @Override
  public YourBusIabWrapper getIabWrapper() {
    return yourBusIabWrapperProvider.get();
  }

  @Override
  public LocationHelper getLocationHelper() {
    return locationHelperProvider.get();
  }

  public static final class Builder {
    private AppModule module;

    private Builder() {}

    public AppComponent build() {
      // A missing module is caught here as IllegalStateException, while setModule(null) fails
      // earlier with a NullPointerException.
      if (module == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent(this);
    }

    public Builder setModule(AppModule module) {
      this.module = Preconditions.checkNotNull(module);
      return this;
    }
  }
}
