/*
 * Supplies objects to the main-screen fragments, and to the same activities as the dialog
 * component, all drawn from a parent ActivityComponent given to the builder. Six adapter providers
 * call the parent's getters on every get() and turn a null result into a NullPointerException, and
 * nothing they return is cached here. The one object this component creates itself is a
 * RouteListShowcase, built from the preferences adapter and memoized with DoubleCheck, so every
 * RouteListFragment injected through one component instance shares it. Each inject method passes
 * its argument either to a per-class injector assembled in initialize or to a no-op injector.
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
import com.jalvenia.transportation.browse.RouteListFragment;
import com.jalvenia.transportation.browse.RouteListFragment_MembersInjector;
import com.jalvenia.transportation.browse.RouteListShowcase;
import com.jalvenia.transportation.browse.RouteListShowcase_Factory;
import com.jalvenia.transportation.favorite.FavoritesFragment;
import com.jalvenia.transportation.favorite.FavoritesFragment_MembersInjector;
import com.jalvenia.transportation.fragments.MainTabHolderFragment;
import com.jalvenia.transportation.fragments.MainTabHolderFragment_MembersInjector;
import com.jalvenia.transportation.map.RouteMapActivity;
import com.jalvenia.transportation.map.RouteMapActivity_MembersInjector;
import com.jalvenia.transportation.more.MoreRoutePredictionActivity;
import com.jalvenia.transportation.more.MoreRoutePredictionFragment;
import com.jalvenia.transportation.more.MoreRoutePredictionFragment_MembersInjector;
import com.jalvenia.transportation.nearby.NearbyMapFragmentTab;
import com.jalvenia.transportation.nearby.NearbyMapFragmentTab_MembersInjector;
import com.jalvenia.transportation.schedules.ScheduleActivity;
import com.jalvenia.transportation.schedules.ScheduleActivity_MembersInjector;
import com.jalvenia.transportation.settings.SettingsActivity;
import com.jalvenia.transportation.settings.SettingsActivity_MembersInjector;
import com.jalvenia.transportation.util.LocationHelper;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class DaggerFragmentComponent implements FragmentComponent {
  /**
   * Adapters onto the parent component; each get() asks the parent again.
   */
  private Provider<BillingManager> billingManagerProvider;
  private Provider<SharedPreferences> sharedPreferencesProvider;
  private Provider<EventBus> eventBusProvider;
  private Provider<YourBusIabWrapper> yourBusIabWrapperProvider;
  private Provider<LocationHelper> locationHelperProvider;
  private Provider<FirebaseAnalytics> firebaseAnalyticsProvider;
  private MembersInjector<BusScheduleActivity> busScheduleActivityInjector;
  private MembersInjector<RouteMapActivity> routeMapActivityInjector;
  private MembersInjector<ScheduleActivity> scheduleActivityInjector;
  private MembersInjector<StaleDataTransitionActivity> staleDataTransitionActivityInjector;
  private MembersInjector<SettingsActivity> settingsActivityInjector;
  /**
   * The only provider this component owns rather than forwarding from the parent.
   */
  private Provider<RouteListShowcase> routeListShowcaseProvider;
  private MembersInjector<FavoritesFragment> favoritesFragmentInjector;
  private MembersInjector<NearbyMapFragmentTab> nearbyMapFragmentTabInjector;
  private MembersInjector<RouteListFragment> routeListFragmentInjector;
  private MembersInjector<MoreRoutePredictionFragment> moreRoutePredictionFragmentInjector;
  private MembersInjector<MainTabHolderFragment> mainTabHolderFragmentInjector;

  private DaggerFragmentComponent(Builder builder) {
    // Active only with assertions enabled; build() is the only caller and always passes itself.
    assert builder != null;
    initialize(builder);
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // Each adapter copies builder.activityComponent into its own final field at creation, so the
    // parent stays fixed for this component's lifetime even if the builder is later given another
    // one. A parent getter that returns null makes get() throw NullPointerException with the
    // message given, at injection time rather than at build().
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

    // The event bus adapter feeds six of the injectors below.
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

    // Analytics is read by the favorites, nearby map, route list and main tab holder injectors.
    this.firebaseAnalyticsProvider =
        new Factory<FirebaseAnalytics>() {
          private final ActivityComponent component = builder.activityComponent;

          @Override
          public FirebaseAnalytics get() {
            return Preconditions.checkNotNull(
                component.getAnalytics(), "Cannot return null from a non-@Nullable component method");
          }
        };

    // These activity injectors take the same providers, in the same order, as those in
    // DaggerDialogFragmentComponent, so an activity receives the same dependencies through either
    // component.
    this.busScheduleActivityInjector =
        BusScheduleActivity_MembersInjector.create(
            yourBusIabWrapperProvider, sharedPreferencesProvider, billingManagerProvider, eventBusProvider);

    this.routeMapActivityInjector =
        RouteMapActivity_MembersInjector.create(
            billingManagerProvider);

    this.scheduleActivityInjector =
        ScheduleActivity_MembersInjector.create(
            billingManagerProvider);

    this.staleDataTransitionActivityInjector =
        StaleDataTransitionActivity_MembersInjector.create(eventBusProvider);

    this.settingsActivityInjector =
        SettingsActivity_MembersInjector.create(yourBusIabWrapperProvider);

    // DoubleCheck makes the first get() create the showcase from the preferences adapter, and
    // every later get() on this component returns that instance; a new DaggerFragmentComponent
    // starts a fresh one. It must be assigned before routeListFragmentInjector, which is handed
    // this field's value.
    this.routeListShowcaseProvider =
        DoubleCheck.provider(RouteListShowcase_Factory.create(sharedPreferencesProvider));

    // Injectors take the adapter provider objects, not their current values, so every adapter
    // field must already be set; the argument order follows each injector's create signature.
    this.favoritesFragmentInjector =
        FavoritesFragment_MembersInjector.create(
            sharedPreferencesProvider,
            billingManagerProvider,
            eventBusProvider,
            firebaseAnalyticsProvider);

    this.nearbyMapFragmentTabInjector =
        NearbyMapFragmentTab_MembersInjector.create(
            sharedPreferencesProvider, billingManagerProvider, eventBusProvider, firebaseAnalyticsProvider);

    // The route list injector is the only one here that uses the location helper and the showcase
    // provider.
    this.routeListFragmentInjector =
        RouteListFragment_MembersInjector.create(
            sharedPreferencesProvider,
            eventBusProvider,
            firebaseAnalyticsProvider,
            routeListShowcaseProvider,
            locationHelperProvider);

    // This fragment receives billing and the event bus, while MoreRoutePredictionActivity itself
    // receives nothing through its no-op inject below.
    this.moreRoutePredictionFragmentInjector =
        MoreRoutePredictionFragment_MembersInjector.create(billingManagerProvider, eventBusProvider);

    this.mainTabHolderFragmentInjector =
        MainTabHolderFragment_MembersInjector.create(
            sharedPreferencesProvider, firebaseAnalyticsProvider);
  }

  /**
   * The getters forward to the adapters, so this component can be passed anywhere an
   * ActivityComponent is expected and yields the parent's objects.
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
   * BaseActivity gets the no-op injector, which returns without touching the instance. Overloads
   * are chosen by the argument's static type, so any activity passed through a BaseActivity
   * reference reaches this method whatever its runtime class.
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
  public void inject(FavoritesFragment favoritesFragment) {
    favoritesFragmentInjector.injectMembers(favoritesFragment);
  }

  @Override
  public void inject(NearbyMapFragmentTab nearbyMapFragmentTab) {
    nearbyMapFragmentTabInjector.injectMembers(nearbyMapFragmentTab);
  }

  /**
   * Reads five providers, including the memoized showcase that every call on this component
   * shares.
   */
  @Override
  public void inject(RouteListFragment routeListFragment) {
    routeListFragmentInjector.injectMembers(routeListFragment);
  }

  @Override
  public void inject(MoreRoutePredictionFragment moreRoutePredictionFragment) {
    moreRoutePredictionFragmentInjector.injectMembers(moreRoutePredictionFragment);
  }

  @Override
  public void inject(MainTabHolderFragment mainTabHolderFragment) {
    mainTabHolderFragmentInjector.injectMembers(mainTabHolderFragment);
  }

  /**
   * A builder with one required input; its private constructor makes newBuilder() the only entry
   * point.
   */
  public static final class Builder {
    private ActivityComponent activityComponent;

    private Builder() {}

    public FragmentComponent build() {
      // Throws IllegalStateException when no parent was set; setActivityComponent(null) throws
      // NullPointerException before this point is reached.
      if (activityComponent == null) {
        throw new IllegalStateException(
            ActivityComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerFragmentComponent(this);
    }

    /**
     * Returns the builder for chaining; a second call replaces the first parent.
     */
    public Builder setActivityComponent(ActivityComponent activityComponent) {
      this.activityComponent = Preconditions.checkNotNull(activityComponent);
      return this;
    }
  }
}
