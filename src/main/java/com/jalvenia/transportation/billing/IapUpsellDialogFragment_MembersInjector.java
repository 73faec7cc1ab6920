/*
 * Dagger members injector that sets IapUpsellDialogFragment.prefs from a SharedPreferences
 * provider. The provider is asserted non-null only when assertions are enabled. injectMembers
 * throws NullPointerException for a null fragment and calls get() afresh on every injection.
 */
package com.jalvenia.transportation.billing;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class IapUpsellDialogFragment_MembersInjector implements MembersInjector<IapUpsellDialogFragment> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public IapUpsellDialogFragment_MembersInjector(Provider<SharedPreferences> sharedPreferencesProvider) {  
    assert sharedPreferencesProvider != null;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static MembersInjector<IapUpsellDialogFragment> create(Provider<SharedPreferences> sharedPreferencesProvider) {  
      return new IapUpsellDialogFragment_MembersInjector(sharedPreferencesProvider);
  }

  @Override
  public void injectMembers(IapUpsellDialogFragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.prefs = sharedPreferencesProvider.get();
  }
}
