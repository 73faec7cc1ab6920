/*
 * Dagger members injector that sets RateAppDialogFragment.prefs from a SharedPreferences provider.
 * The provider is asserted non-null only when assertions are enabled. injectMembers rejects a null
 * fragment with NullPointerException and calls get() afresh on every injection.
 */
package com.jalvenia.transportation.apprating;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RateAppDialogFragment_MembersInjector implements MembersInjector<RateAppDialogFragment> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public RateAppDialogFragment_MembersInjector(Provider<SharedPreferences> sharedPreferencesProvider) {  
    assert sharedPreferencesProvider != null;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static MembersInjector<RateAppDialogFragment> create(Provider<SharedPreferences> sharedPreferencesProvider) {  
      return new RateAppDialogFragment_MembersInjector(sharedPreferencesProvider);
  }

  @Override
  public void injectMembers(RateAppDialogFragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.prefs = sharedPreferencesProvider.get();
  }
}
