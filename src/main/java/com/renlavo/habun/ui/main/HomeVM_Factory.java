/*
 * Produces HomeVM objects for Dagger: get resolves the HabunRepository held by
 * userRepositoryProvider and forwards it to newInstance, which runs the HomeVM constructor. Every
 * get call yields a separate view model instance.
 */
package com.renlavo.habun.ui.main;

import com.renlavo.habun.data.sources.HabunRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HomeVM_Factory implements Factory<HomeVM> {
  private final Provider<HabunRepository> userRepositoryProvider;

  public HomeVM_Factory(Provider<HabunRepository> userRepositoryProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public HomeVM get() {
    return newInstance(userRepositoryProvider.get());
  }

  public static HomeVM_Factory create(Provider<HabunRepository> userRepositoryProvider) {
    return new HomeVM_Factory(userRepositoryProvider);
  }

  public static HomeVM newInstance(HabunRepository userRepository) {
    return new HomeVM(userRepository);
  }
}
