/*
 * Supplies MyCategoryVM objects, the type both category bottom sheets receive: get resolves a
 * HabunRepository from the provider kept since construction and passes it to newInstance.
 * newInstance calls the MyCategoryVM constructor and returns the new view model.
 */
package com.renlavo.habun.ui.main.mycategories;

import com.renlavo.habun.data.sources.HabunRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MyCategoryVM_Factory implements Factory<MyCategoryVM> {
  private final Provider<HabunRepository> userRepositoryProvider;

  public MyCategoryVM_Factory(Provider<HabunRepository> userRepositoryProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public MyCategoryVM get() {
    return newInstance(userRepositoryProvider.get());
  }

  public static MyCategoryVM_Factory create(Provider<HabunRepository> userRepositoryProvider) {
    return new MyCategoryVM_Factory(userRepositoryProvider);
  }

  public static MyCategoryVM newInstance(HabunRepository userRepository) {
    return new MyCategoryVM(userRepository);
  }
}
