/*
 * Creates SplashVM objects: get resolves a HabunRepository from userRepositoryProvider and hands
 * it to newInstance, which calls the SplashVM constructor. The static create and newInstance let
 * callers build the factory, or a view model directly, without holding a factory instance.
 */
package com.renlavo.habun.ui.splash;

import com.renlavo.habun.data.sources.HabunRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SplashVM_Factory implements Factory<SplashVM> {
  private final Provider<HabunRepository> userRepositoryProvider;

  public SplashVM_Factory(Provider<HabunRepository> userRepositoryProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public SplashVM get() {
    return newInstance(userRepositoryProvider.get());
  }

  public static SplashVM_Factory create(Provider<HabunRepository> userRepositoryProvider) {
    return new SplashVM_Factory(userRepositoryProvider);
  }

  public static SplashVM newInstance(HabunRepository userRepository) {
    return new SplashVM(userRepository);
  }
}
