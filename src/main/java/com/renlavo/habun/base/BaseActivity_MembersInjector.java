/*
 * Fills the modelFactory field of a BaseActivity from a provider. create or the constructor keeps
 * the provider, and injectMembers fetches a factory from it and passes that to the static setter.
 */
package com.renlavo.habun.base;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
  private final Provider<ViewModelProvider.Factory> modelFactoryProvider;

  public BaseActivity_MembersInjector(Provider<ViewModelProvider.Factory> modelFactoryProvider) {
    this.modelFactoryProvider = modelFactoryProvider;
  }

  public static MembersInjector<BaseActivity> create(
      Provider<ViewModelProvider.Factory> modelFactoryProvider) {
    return new BaseActivity_MembersInjector(modelFactoryProvider);
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    // The provider is asked again on every injection and nothing is cached here, so each activity
    // gets whatever that provider returns at that moment.
    injectModelFactory(instance, modelFactoryProvider.get());
  }

  @InjectedFieldSignature("com.renlavo.habun.base.BaseActivity.modelFactory")
  public static void injectModelFactory(BaseActivity instance,
      ViewModelProvider.Factory modelFactory) {
    // The field is assigned directly from this class, so it must not be private.
    instance.modelFactory = modelFactory;
  }
}
