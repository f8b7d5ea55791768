/*
 * Supplies HabunSyncVM instances: get fetches a HabunRepository from the provider given at
 * construction and passes it to newInstance, which calls the HabunSyncVM constructor. Each get
 * call yields a new view model built on whatever repository the provider returns.
 */
package com.renlavo.habun.sync;

import com.renlavo.habun.data.sources.HabunRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HabunSyncVM_Factory implements Factory<HabunSyncVM> {
  private final Provider<HabunRepository> habunRepositoryProvider;

  public HabunSyncVM_Factory(Provider<HabunRepository> habunRepositoryProvider) {
    this.habunRepositoryProvider = habunRepositoryProvider;
  }

  @Override
  public HabunSyncVM get() {
    return newInstance(habunRepositoryProvider.get());
  }

  public static HabunSyncVM_Factory create(Provider<HabunRepository> habunRepositoryProvider) {
    return new HabunSyncVM_Factory(habunRepositoryProvider);
  }

  public static HabunSyncVM newInstance(HabunRepository habunRepository) {
    return new HabunSyncVM(habunRepository);
  }
}
