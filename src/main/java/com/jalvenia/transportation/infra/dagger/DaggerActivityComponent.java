/*
 * Implements ActivityComponent from an AppComponent and an ActivityModule, which the Builder
 * requires before build. initialize wires the providers. Five of them pass each get() straight to
 * the matching AppComponent getter, and analytics comes from the ActivityModule factory. The
 * per-activity injectors are built over those providers. This class stores no produced instances,
 * so every getter and injection asks the underlying component or module again.
 */
package com.jalvenia.transportation.infra.dagger;

import android.content.SharedPreferences;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalvenia.transportation.BaseActivity;
import com.jalvenia.transportation.BusScheduleActivity;
import com.jalvenia.transportation.BusScheduleActivity_MembersInjector;
import com.jalvenia.transportation.StaleDataTransitionActivity;
import com.jalvenia.transportation.StaleDataTransitionActivity_MembersInjector;
import com.jalvenia.transportation.billing.BillingManager;
import com.jalvenia.transportation.billing.YourBusIabWrapper;
import com.jalvenia.transportation.map.RouteMapActivity;
import com.jalvenia.transportation.map.RouteMapActivity_MembersInjector;
import com.jalvenia.transportation.more.MoreRoutePredictionActivity;
import com.jalvenia.transportation.schedules.ScheduleActivity;
import com.jalvenia.transportation.schedules.ScheduleActivity_MembersInjector;
import com.jalvenia.transportation.settings.SettingsActivity;
import com.jalvenia.transportation.settings.SettingsActivity_MembersInjector;
import com.jalvenia.transportation.util.LocationHelper;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class DaggerActivityComponent implements ActivityComponent {
  /**
   * All these fields are assigned once, in initialize, during construction, and are never
   * reassigned.
   */
  private Provider<BillingManager> billingManagerProvider;
  private Provider<SharedPreferences> sharedPreferencesProvider;
  private Provider<EventBus> eventBusProvider;
  private Provider<YourBusIabWrapper> iabWrapperProvider;
  private Provider<LocationHelper> locationHelperProvider;
  private Provider<FirebaseAnalytics> firebaseAnalyticsProvider;
  private MembersInjector<BusScheduleActivity> busScheduleActivityMembersInjector;
  private MembersInjector<RouteMapActivity> routeMapActivityMembersInjector;
  private MembersInjector<ScheduleActivity> scheduleActivityMembersInjector;
  private MembersInjector<StaleDataTransitionActivity> staleDataTransitionActivityMembersInjector;
  private MembersInjector<SettingsActivity> settingsActivityMembersInjector;

  /**
   * Only reachable through Builder.build, which has already checked that both inputs are set.
   */
  private DaggerActivityComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    // Each anonymous factory copies builder.appComponent into its own field when created. A setter
    // called on the Builder after build therefore does not change this component.
    this.billingManagerProvider =
        new Factory<BillingManager>() {
          private final AppComponent component = builder.appComponent;

          @Override
          public BillingManager get() {
            // A null result from the AppComponent getter becomes a NullPointerException with this
            // message.
            return Preconditions.checkNotNull(
                component.getBillingManager(),
                "Cannot return null from a non-@Nullable component method");
          }
        };
    this.sharedPreferencesProvider =
        new Factory<SharedPreferences>() {
          private final AppComponent component = builder.appComponent;

          @Override
          public SharedPreferences get() {
            return Preconditions.checkNotNull(
                component.getSharedPreferences(),
                "Cannot return null from a non-@Nullable component method");
          }
        };
    this.eventBusProvider =
        new Factory<EventBus>() {
          private final AppComponent component = builder.appComponent;

          @Override
          public EventBus get() {
            return Preconditions.checkNotNull(
                component.getEventBus(), "Cannot return null from a non-@Nullable component method");
          }
        };
    this.iabWrapperProvider =
        new Factory<YourBusIabWrapper>() {
          private final AppComponent component = builder.appComponent;

          @Override
          public YourBusIabWrapper get() {
            return Preconditions.checkNotNull(
                component.getIabWrapper(),
                "Cannot return null from a non-@Nullable component method");
          }
        };
    this.locationHelperProvider =
        new Factory<LocationHelper>() {
          private final AppComponent component = builder.appComponent;

          @Override
          public LocationHelper get() {
            return Preconditions.checkNotNull(
                component.getLocationHelper(),
                "Cannot return null from a non-@Nullable component method");
          }
        };
    // Analytics is the only binding taken from ActivityModule; every other provider reads from
    // AppComponent.
    this.firebaseAnalyticsProvider =
        ActivityModule_FireBaseAnalyticsFactory.create(builder.activityModule);
    // Each injector receives only the providers for the fields its activity takes. The bus
    // schedule activity takes four providers, while route map and schedule take only the billing
    // manager.
    this.busScheduleActivityMembersInjector =
        BusScheduleActivity_MembersInjector.create(
            iabWrapperProvider, sharedPreferencesProvider, billingManagerProvider, eventBusProvider);
    this.routeMapActivityMembersInjector =
        RouteMapActivity_MembersInjector.create(billingManagerProvider);
    this.scheduleActivityMembersInjector =
        ScheduleActivity_MembersInjector.create(billingManagerProvider);
    // The stale-data transition activity is filled only from the event bus provider.
    this.staleDataTransitionActivityMembersInjector =
        StaleDataTransitionActivity_MembersInjector.create(eventBusProvider);
    // The settings activity is filled only from the IAB wrapper provider.
    this.settingsActivityMembersInjector = SettingsActivity_MembersInjector.create(iabWrapperProvider);
  }

  @Override
  public BillingManager getBillingManager() {
    // No caching happens here; each call reaches AppComponent.getBillingManager again through the
    // provider.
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
    return iabWrapperProvider.get();
  }

  @Override
  public LocationHelper getLocationHelper() {
    return locationHelperProvider.get();
  }

  @Override
  public FirebaseAnalytics getAnalytics() {
    // Each call runs ActivityModule.fireBaseAnalytics() again through its factory.
    return firebaseAnalyticsProvider.get();
  }

  @Override
  public void inject(BaseActivity baseActivity) {
    // BaseActivity gets a no-op injector, so the call is accepted but fills no field.
    MembersInjectors.<BaseActivity>noOp().injectMembers(baseActivity);
  }

  @Override
  public void inject(BusScheduleActivity busScheduleActivity) {
    busScheduleActivityMembersInjector.injectMembers(busScheduleActivity);
  }

  @Override
  public void inject(RouteMapActivity routeMapActivity) {
    routeMapActivityMembersInjector.injectMembers(routeMapActivity);
  }

  @Override
  public void inject(MoreRoutePredictionActivity moreRoutePredictionActivity) {
    // MoreRoutePredictionActivity, like BaseActivity, gets nothing injected.
    MembersInjectors.<MoreRoutePredictionActivity>noOp().injectMembers(moreRoutePredictionActivity);
  }

  @Override
  public void inject(ScheduleActivity scheduleActivity) {
    scheduleActivityMembersInjector.injectMembers(scheduleActivity);
  }

  @Override
  public void inject(StaleDataTransitionActivity staleDataTransitionActivity) {
    staleDataTransitionActivityMembersInjector.injectMembers(staleDataTransitionActivity);
  }

  @Override
  public void inject(SettingsActivity settingsActivity) {
    settingsActivityMembersInjector.injectMembers(settingsActivity);
  }

  /**
   * Collects the two inputs the component needs. Neither setter may be given null.
   */
  public static final class Builder {
    private ActivityModule activityModule;
    private AppComponent appComponent;

    private Builder() {}

    /**
     * ActivityModule is checked first. If both inputs are missing, the exception names only
     * ActivityModule.
     */
    public ActivityComponent build() {
      if (activityModule == null) {
        throw new IllegalStateException(ActivityModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerActivityComponent(this);
    }

    public Builder setActivityModule(ActivityModule activityModule) {
      // Preconditions.checkNotNull throws a NullPointerException at once on a null argument, so a
      // null cannot reach build.
      this.activityModule = Preconditions.checkNotNull(activityModule);
      return this;
    }

    public Builder setAppComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
