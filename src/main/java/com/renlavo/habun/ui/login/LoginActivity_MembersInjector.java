/*
 * Fills the loginVM field of an existing LoginActivity: injectMembers takes one LoginVM from the
 * stored provider per call, and the static injectLoginVM assigns it directly. This needs the field
 * to be non-private and reachable from this package.
 */
package com.renlavo.habun.ui.login;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class LoginActivity_MembersInjector
    implements MembersInjector<LoginActivity> {
  private final Provider<LoginVM> loginVMProvider;

  public LoginActivity_MembersInjector(Provider<LoginVM> loginVMProvider) {
    this.loginVMProvider = loginVMProvider;
  }

  public static MembersInjector<LoginActivity> create(Provider<LoginVM> loginVMProvider) {
    return new LoginActivity_MembersInjector(loginVMProvider);
  }

  @Override
  public void injectMembers(LoginActivity instance) {
    // Calling injectMembers again replaces the field with whatever the provider returns next.
    injectLoginVM(instance, loginVMProvider.get());
  }

  @InjectedFieldSignature("com.renlavo.habun.ui.login.LoginActivity.loginVM")
  public static void injectLoginVM(LoginActivity instance, LoginVM loginVM) {
    instance.loginVM = loginVM;
  }
}
