/*
 * Builds RemoteDataSource objects for Dagger: get resolves an APIService from the provider stored
 * at construction and passes it to newInstance, which calls the RemoteDataSource constructor. Each
 * get call therefore returns a fresh RemoteDataSource.
 */
package com.renlavo.habun.data.sources.remote;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RemoteDataSource_Factory implements Factory<RemoteDataSource> {
  private final Provider<APIService> apiServiceProvider;

  public RemoteDataSource_Factory(Provider<APIService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public RemoteDataSource get() {
    return newInstance(apiServiceProvider.get());
  }

  public static RemoteDataSource_Factory create(Provider<APIService> apiServiceProvider) {
    return new RemoteDataSource_Factory(apiServiceProvider);
  }

  public static RemoteDataSource newInstance(APIService apiService) {
    return new RemoteDataSource(apiService);
  }
}
