/*
 * Fills a SplashActivity's dependencies after construction: injectMembers sets the base-class
 * model factory through BaseActivity_MembersInjector, then sets splashVM through injectSplashVM,
 * each taken fresh from its provider. The create method and the constructor both just store the
 * two providers for later injectMembers calls.
 */
package com.renlavo.habun.ui.splash;

import androidx.lifecycle.ViewModelProvider;

import com.renlavo.habun.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class SplashActivity_MembersInjector implements MembersInjector<SplashActivity> {
  private final Provider<ViewModelProvider.Factory> modelFactoryProvider;

  private final Provider<SplashVM> splashVMProvider;

  public SplashActivity_MembersInjector(Provider<ViewModelProvider.Factory> modelFactoryProvider,
      Provider<SplashVM> splashVMProvider) {
    this.modelFactoryProvider = modelFactoryProvider;
    this.splashVMProvider = splashVMProvider;
  }

  public static MembersInjector<SplashActivity> create(
      Provider<ViewModelProvider.Factory> modelFactoryProvider, Provider<SplashVM> splashVMProvider) {
    return new SplashActivity_MembersInjector(modelFactoryProvider, splashVMProvider);
  }

  @Override
  public void injectMembers(SplashActivity instance) {
    BaseActivity_MembersInjector.injectModelFactory(instance, modelFactoryProvider.get());
    injectSplashVM(instance, splashVMProvider.get());
  }

  @InjectedFieldSignature("com.renlavo.habun.ui.splash.SplashActivity.splashVM")
  public static void injectSplashVM(SplashActivity instance, SplashVM splashVM) {
    // No null check is made, so a null from splashVMProvider is stored in the field unchanged.
    instance.splashVM = splashVM;
  }
}
