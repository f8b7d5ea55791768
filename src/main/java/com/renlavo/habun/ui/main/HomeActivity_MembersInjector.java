/*
 * Injects the two fields a HomeActivity needs once it exists. injectMembers first sets the
 * view-model factory through BaseActivity_MembersInjector.injectModelFactory, which covers the
 * field declared on the base class, then sets homeVM through injectHomeVM. Each value comes from
 * its own provider on every call.
 */
package com.renlavo.habun.ui.main;

import androidx.lifecycle.ViewModelProvider;

import com.renlavo.habun.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class HomeActivity_MembersInjector implements MembersInjector<HomeActivity> {
  private final Provider<ViewModelProvider.Factory> modelFactoryProvider;

  private final Provider<HomeVM> homeVMProvider;

  public HomeActivity_MembersInjector(Provider<ViewModelProvider.Factory> modelFactoryProvider,
      Provider<HomeVM> homeVMProvider) {
    this.modelFactoryProvider = modelFactoryProvider;
    this.homeVMProvider = homeVMProvider;
  }

  public static MembersInjector<HomeActivity> create(
      Provider<ViewModelProvider.Factory> modelFactoryProvider, Provider<HomeVM> homeVMProvider) {
    return new HomeActivity_MembersInjector(modelFactoryProvider, homeVMProvider);
  }

  @Override
  public void injectMembers(HomeActivity instance) {
    // Both providers are queried on every injectMembers call, so injecting the same activity twice
    // replaces both fields with new lookups.
    BaseActivity_MembersInjector.injectModelFactory(instance, modelFactoryProvider.get());
    injectHomeVM(instance, homeVMProvider.get());
  }

  @InjectedFieldSignature("com.renlavo.habun.ui.main.HomeActivity.homeVM")
  public static void injectHomeVM(HomeActivity instance, HomeVM homeVM) {
    instance.homeVM = homeVM;
  }
}
