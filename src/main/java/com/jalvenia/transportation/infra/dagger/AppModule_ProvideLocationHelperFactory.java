/*
 * Each get() calls AppModule.provideLocationHelper, which constructs a new LocationHelper, and
 * rejects a null result with a NullPointerException.
 */
package com.jalvenia.transportation.infra.dagger;

import com.jalvenia.transportation.util.LocationHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideLocationHelperFactory implements Factory<LocationHelper> {
  private final AppModule module;

  public AppModule_ProvideLocationHelperFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public LocationHelper get() {
    return Preconditions.checkNotNull(
        module.provideLocationHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LocationHelper> create(AppModule module) {
    return new AppModule_ProvideLocationHelperFactory(module);
  }
}
