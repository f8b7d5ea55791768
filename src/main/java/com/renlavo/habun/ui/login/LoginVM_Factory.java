/*
 * Creates LoginVM objects for Dagger: the constructor keeps a HabunRepository provider, and get
 * resolves it and forwards the repository to newInstance, which invokes the LoginVM constructor.
 * newInstance can also be called directly with a repository, skipping the provider.
 */
package com.renlavo.habun.ui.login;

import com.renlavo.habun.data.sources.HabunRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoginVM_Factory implements Factory<LoginVM> {
  private final Provider<HabunRepository> userRepositoryProvider;

  public LoginVM_Factory(Provider<HabunRepository> userRepositoryProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public LoginVM get() {
    return newInstance(userRepositoryProvider.get());
  }

  public static LoginVM_Factory create(Provider<HabunRepository> userRepositoryProvider) {
    return new LoginVM_Factory(userRepositoryProvider);
  }

  public static LoginVM newInstance(HabunRepository userRepository) {
    return new LoginVM(userRepository);
  }
}
