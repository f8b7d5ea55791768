/*
 * Fills the modelFactory field of a BaseFragment from a provider. create or the constructor stores
 * the provider, and injectMembers fetches one factory from it and passes it to the static setter.
 */
package com.renlavo.habun.base;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class BaseFragment_MembersInjector implements MembersInjector<BaseFragment> {
  private final Provider<ViewModelProvider.Factory> modelFactoryProvider;

  public BaseFragment_MembersInjector(Provider<ViewModelProvider.Factory> modelFactoryProvider) {
    this.modelFactoryProvider = modelFactoryProvider;
  }

  public static MembersInjector<BaseFragment> create(
      Provider<ViewModelProvider.Factory> modelFactoryProvider) {
    return new BaseFragment_MembersInjector(modelFactoryProvider);
  }

  @Override
  public void injectMembers(BaseFragment instance) {
    // The provider is asked on each injection and nothing is cached here, so repeated calls may
    // supply different factories.
    injectModelFactory(instance, modelFactoryProvider.get());
  }

  @InjectedFieldSignature("com.renlavo.habun.base.BaseFragment.modelFactory")
  public static void injectModelFactory(BaseFragment instance,
      ViewModelProvider.Factory modelFactory) {
    // The assignment reaches the field directly, so it must not be private.
    instance.modelFactory = modelFactory;
  }
}
