/*
 * Supplies objects to dialog fragments and several activities by taking everything from a parent
 * ActivityComponent passed to the builder. Each of the six object providers is an adapter that
 * calls the matching getter on that parent on every get() and rejects a null result, so the
 * parent, not this class, decides any sharing or caching of instances. initialize then builds one
 * MembersInjector per injectable class from those adapters, and each inject method hands its
 * argument to the matching injector. Three inject overloads use a no-op injector and set nothing.
 */
package com.jalvenia.transportation.infra.dagger;

import android.content.SharedPreferences;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalvenia.transportation.BaseActivity;
import com.jalvenia.transportation.BusScheduleActivity;
import com.jalvenia.transportation.BusScheduleActivity_MembersInjector;
import com.jalvenia.transportation.StaleDataTransitionActivity;
import com.jalvenia.transportation.StaleDataTransitionActivity_MembersInjector;
import com.jalvenia.transportation.apprating.RateAppDialogFragment;
import com.jalvenia.transportation.apprating.RateAppDialogFragment_MembersInjector;
import com.jalvenia.transportation.billing.BillingFragment;
import com.jalvenia.transportation.billing.BillingFragment_MembersInjector;
import com.jalvenia.transportation.billing.BillingManager;
import com.jalvenia.transportation.billing.IapUpsellDialogFragment;
import com.jalvenia.transportation.billing.IapUpsellDialogFragment_MembersInjector;
import com.jalvenia.transportation.billing.YourBusIabWrapper;
import com.jalvenia.transportation.browse.SelectorFragment;
import com.jalvenia.transportation.browse.SelectorFragment_MembersInjector;
import com.jalvenia.transportation.fragments.BaseDialogFragment;
import com.jalvenia.transportation.managers.FavoritesMovableDialogManager;
import com.jalvenia.transportation.managers.FavoritesMovableDialogManager_MembersInjector;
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

public final class DaggerDialogFragmentComponent implements DialogFragmentComponent {
  /**
   * Each of these six providers forwards to the parent ActivityComponent, and none caches its
   * result.
   */
  private Provider<BillingManager> billingManagerProvider;
  private Provider<SharedPreferences> sharedPreferencesProvider;
  private Provider<EventBus> eventBusProvider;
  private Provider<YourBusIabWrapper> yourBusIabWrapperProvider;
  private Provider<LocationHelper> locationHelperProvider;
  private Provider<FirebaseAnalytics> firebaseAnalyticsProvider;
  /**
   * Per-class injectors are built once in initialize and reused for every inject call of that
   * type.
   */
  private MembersInjector<BusScheduleActivity> busScheduleActivityInjector;
  private MembersInjector<RouteMapActivity> routeMapActivityInjector;
  private MembersInjector<ScheduleActivity> scheduleActivityInjector;
  private MembersInjector<StaleDataTransitionActivity> staleDataTransitionActivityInjector;
  private MembersInjector<SettingsActivity> settingsActivityInjector;
  private MembersInjector<BillingFragment> billingFragmentInjector;
  private MembersInjector<SelectorFragment> selectorFragmentInjector;
  private MembersInjector<RateAppDialogFragment> rateAppDialogFragmentInjector;
  private MembersInjector<FavoritesMovableDialogManager> favoritesMovableDialogManagerInjector;
  private MembersInjector<IapUpsellDialogFragment> iapUpsellDialogFragmentInjector;

  private DaggerDialogFragmentComponent(Builder builder) {
    // Checked only when the JVM runs with assertions enabled; build() passes itself, and only
    // after confirming a parent component is set.
    assert builder != null;
    initialize(builder);
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // The parent component is copied into a final field when the adapter is created, so setting a
    // different parent on the builder afterwards does not affect this component. Each get() calls
    // the parent's getBillingManager() again, and a null return throws NullPointerException with
    // the message below instead of handing null to an injector.
    this.billingManagerProvider =
        new Factory<BillingManager>() {
          private final ActivityComponent component = builder.activityComponent;

          @Override
          public BillingManager get() {
            return Preconditions.checkNotNull(
                component.getBillingManager(), "Cannot return null from a non-@Nullable component method");
          }
        };

    this.sharedPreferencesProvider =
        new Factory<SharedPreferences>() {
          private final ActivityComponent component = builder.activityComponent;

          @Override
          public SharedPreferences get() {
            return Preconditions.checkNotNull(
                component.getSharedPreferences(),
                "Cannot return null from a non-@Nullable component method");
          }
        };

    // The event bus adapter is read by four of the injectors below.
    this.eventBusProvider =
        new Factory<EventBus>() {
          private final ActivityComponent component = builder.activityComponent;

          @Override
          public EventBus get() {
            return Preconditions.checkNotNull(
                component.getEventBus(), "Cannot return null from a non-@Nullable component method");
          }
        };

    this.yourBusIabWrapperProvider =
        new Factory<YourBusIabWrapper>() {
          private final ActivityComponent component = builder.activityComponent;

          @Override
          public YourBusIabWrapper get() {
            return Preconditions.checkNotNull(
                component.getIabWrapper(), "Cannot return null from a non-@Nullable component method");
          }
        };

    this.locationHelperProvider =
        new Factory<LocationHelper>() {
          private final ActivityComponent component = builder.activityComponent;

          @Override
          public LocationHelper get() {
            return Preconditions.checkNotNull(
                component.getLocationHelper(), "Cannot return null from a non-@Nullable component method");
          }
        };

    // Unlike the other five, this dependency has no counterpart among DaggerAppComponent's
    // providers; it comes only from ActivityComponent.getAnalytics().
    this.firebaseAnalyticsProvider =
        new Factory<FirebaseAnalytics>() {
          private final ActivityComponent component = builder.activityComponent;

          @Override
          public FirebaseAnalytics get() {
            return Preconditions.checkNotNull(
                component.getAnalytics(), "Cannot return null from a non-@Nullable component method");
          }
        };

    // Injectors are created only after every adapter field is assigned, because create() receives
    // the provider references themselves, and an injector built earlier would hold null. Argument
    // order must match each injector's create signature; for BusScheduleActivity, for example, the
    // IAB wrapper comes first.
    this.busScheduleActivityInjector =
        BusScheduleActivity_MembersInjector.create(
            yourBusIabWrapperProvider, sharedPreferencesProvider, billingManagerProvider, eventBusProvider);

    this.routeMapActivityInjector =
        RouteMapActivity_MembersInjector.create(billingManagerProvider);

    this.scheduleActivityInjector =
        ScheduleActivity_MembersInjector.create(billingManagerProvider);

    this.staleDataTransitionActivityInjector =
        StaleDataTransitionActivity_MembersInjector.create(eventBusProvider);

    this.settingsActivityInjector =
        SettingsActivity_MembersInjector.create(yourBusIabWrapperProvider);

    this.billingFragmentInjector =
        BillingFragment_MembersInjector.create(eventBusProvider, yourBusIabWrapperProvider);

    this.selectorFragmentInjector =
        SelectorFragment_MembersInjector.create(eventBusProvider);

    // The last three injectors each take only the shared preferences adapter, so those classes
    // receive whatever SharedPreferences the parent returns at injection time.
    this.rateAppDialogFragmentInjector =
        RateAppDialogFragment_MembersInjector.create(sharedPreferencesProvider);

    this.favoritesMovableDialogManagerInjector =
        FavoritesMovableDialogManager_MembersInjector.create(sharedPreferencesProvider);

    this.iapUpsellDialogFragmentInjector =
        IapUpsellDialogFragment_MembersInjector.create(sharedPreferencesProvider);
  }

  /**
   * The getters re-expose the parent's objects, so this component can stand in wherever an
   * ActivityComponent is expected.
   */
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

  @Override
  public FirebaseAnalytics getAnalytics() {
    return firebaseAnalyticsProvider.get();
  }

  /**
   * BaseActivity gets a no-op injector: the call returns without touching the instance, so no
   * provider is read.
   */
  @Override
  public void inject(BaseActivity baseActivity) {
    MembersInjectors.noOp().injectMembers(baseActivity);
  }

  @Override
  public void inject(BusScheduleActivity busScheduleActivity) {
    busScheduleActivityInjector.injectMembers(busScheduleActivity);
  }

  @Override
  public void inject(RouteMapActivity routeMapActivity) {
    routeMapActivityInjector.injectMembers(routeMapActivity);
  }

  @Override
  public void inject(MoreRoutePredictionActivity moreRoutePredictionActivity) {
    // Like BaseActivity, this type gets nothing injected.
    MembersInjectors.noOp().injectMembers(moreRoutePredictionActivity);
  }

  @Override
  public void inject(ScheduleActivity scheduleActivity) {
    scheduleActivityInjector.injectMembers(scheduleActivity);
  }

  @Override
  public void inject(StaleDataTransitionActivity staleDataTransitionActivity) {
    staleDataTransitionActivityInjector.injectMembers(staleDataTransitionActivity);
  }

  @Override
  public void inject(SettingsActivity settingsActivity) {
    settingsActivityInjector.injectMembers(settingsActivity);
  }

  @Override
  public void inject(BaseDialogFragment baseDialogFragment) {
    // This is the third no-op overload. Overloads are chosen by the argument's static type, so a
    // dialog fragment passed through a BaseDialogFragment reference gets none of its own fields
    // set.
    MembersInjectors.noOp().injectMembers(baseDialogFragment);
  }

  @Override
  public void inject(BillingFragment billingFragment) {
    billingFragmentInjector.injectMembers(billingFragment);
  }

  @Override
  public void inject(SelectorFragment selectorFragment) {
    selectorFragmentInjector.injectMembers(selectorFragment);
  }

  @Override
  public void inject(RateAppDialogFragment rateAppDialogFragment) {
    rateAppDialogFragmentInjector.injectMembers(rateAppDialogFragment);
  }

  @Override
  public void inject(FavoritesMovableDialogManager favoritesMovableDialogManager) {
    favoritesMovableDialogManagerInjector.injectMembers(favoritesMovableDialogManager);
  }

  @Override
  public void inject(IapUpsellDialogFragment iapUpsellDialogFragment) {
    iapUpsellDialogFragmentInjector.injectMembers(iapUpsellDialogFragment);
  }

  /**
   * Holds the one required input, the parent ActivityComponent; the private constructor leaves
   * newBuilder() as the only way to obtain a builder.
   */
  public static final class Builder {
    private ActivityComponent activityComponent;

    private Builder() {}

    public DialogFragmentComponent build() {
      // build() refuses to run without a parent and throws IllegalStateException naming
      // ActivityComponent; passing null to the setter fails sooner with NullPointerException.
      if (activityComponent == null) {
        throw new IllegalStateException(
            ActivityComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerDialogFragmentComponent(this);
    }

    /**
     * Returns this builder so the setter can be chained before build(); calling it twice keeps
     * only the last component.
     */
    public Builder setActivityComponent(ActivityComponent activityComponent) {
      this.activityComponent = Preconditions.checkNotNull(activityComponent);
      return this;
    }
  }
}
