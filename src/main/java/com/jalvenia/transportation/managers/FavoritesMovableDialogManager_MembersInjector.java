/*
 * Dagger members injector for FavoritesMovableDialogManager that sets its preferences field.
 * create wraps a SharedPreferences provider. injectMembers asks that provider for a value on each
 * call and assigns it, and throws NullPointerException for a null target.
 */
package com.jalvenia.transportation.managers;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FavoritesMovableDialogManager_MembersInjector implements MembersInjector<FavoritesMovableDialogManager> {
    private final Provider<SharedPreferences> sharedPreferencesProvider;

    public FavoritesMovableDialogManager_MembersInjector(Provider<SharedPreferences> sharedPreferencesProvider) {
        // Checked only when Java assertions are enabled; otherwise a null provider fails later,
        // inside injectMembers.
        assert sharedPreferencesProvider != null;
        this.sharedPreferencesProvider = sharedPreferencesProvider;
    }

    public static MembersInjector<FavoritesMovableDialogManager> create(Provider<SharedPreferences> sharedPreferencesProvider) {
        return new FavoritesMovableDialogManager_MembersInjector(sharedPreferencesProvider);
    }

    @Override
    public void injectMembers(FavoritesMovableDialogManager instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // Takes a fresh get from the provider on every injection; whether it returns a shared
            // instance depends on the provider.
            instance.preferences = sharedPreferencesProvider.get();
        }
    }
}
