/*
 * Adds fragment injection targets on top of ActivityComponent, so an implementation must also
 * supply every object getter and activity inject method declared there.
 */
package com.jalvenia.transportation.infra.dagger;

import com.jalvenia.transportation.browse.RouteListFragment;
import com.jalvenia.transportation.favorite.FavoritesFragment;
import com.jalvenia.transportation.fragments.MainTabHolderFragment;
import com.jalvenia.transportation.more.MoreRoutePredictionFragment;
import com.jalvenia.transportation.nearby.NearbyMapFragmentTab;

/** A dagger component that injects dependencies into Fragment objects. */
public interface FragmentComponent extends ActivityComponent {
  // Fragments
  void inject(RouteListFragment routeListFragment);

  /**
   * Overloads are resolved by the argument's static type, so callers must pass the concrete
   * fragment type to reach its method.
   */
  void inject(FavoritesFragment favoritesFragment);

  void inject(MainTabHolderFragment mainTabHolderFragment);

  void inject(MoreRoutePredictionFragment moreRoutePredictionFragment);

  // MapFragments
  void inject(NearbyMapFragmentTab nearbyMapFragmentTab);
}
