/*
 * Builds HabunRepository instances from a local and a remote data source. create stores one
 * provider for each source. get pulls a value from both providers and passes them to newInstance,
 * which calls the repository constructor.
 */
package com.renlavo.habun.data.sources;

import com.renlavo.habun.data.sources.local.LocalDataSource;
import com.renlavo.habun.data.sources.remote.RemoteDataSource;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HabunRepository_Factory implements Factory<HabunRepository> {
  private final Provider<LocalDataSource> localDataSourceProvider;

  private final Provider<RemoteDataSource> remoteDataSourceProvider;

  public HabunRepository_Factory(Provider<LocalDataSource> localDataSourceProvider,
      Provider<RemoteDataSource> remoteDataSourceProvider) {
    this.localDataSourceProvider = localDataSourceProvider;
    this.remoteDataSourceProvider = remoteDataSourceProvider;
  }

  @Override
  public HabunRepository get() {
    // Both providers are queried on every call, and newInstance always constructs a new object, so
    // no repository is ever reused by this class.
    return newInstance(localDataSourceProvider.get(), remoteDataSourceProvider.get());
  }

  public static HabunRepository_Factory create(
      Provider<LocalDataSource> localDataSourceProvider,
      Provider<RemoteDataSource> remoteDataSourceProvider) {
    return new HabunRepository_Factory(localDataSourceProvider, remoteDataSourceProvider);
  }

  public static HabunRepository newInstance(LocalDataSource localDataSource,
      RemoteDataSource remoteDataSource) {
    // Arguments go to the constructor in the same order they arrive: local source first, then
    // remote.
    return new HabunRepository(localDataSource, remoteDataSource);
  }
}
