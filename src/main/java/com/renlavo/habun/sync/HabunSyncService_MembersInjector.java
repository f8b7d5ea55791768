/*
 * Fills the habunSyncVM field of a HabunSyncService that already exists. injectMembers asks the
 * stored provider for a HabunSyncVM and hands it to the static injectHabunSyncVM, which writes the
 * field directly. That field must therefore be visible from this package.
 */
package com.renlavo.habun.sync;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class HabunSyncService_MembersInjector
    implements MembersInjector<HabunSyncService> {
  private final Provider<HabunSyncVM> habunSyncVMProvider;

  public HabunSyncService_MembersInjector(Provider<HabunSyncVM> habunSyncVMProvider) {
    this.habunSyncVMProvider = habunSyncVMProvider;
  }

  public static MembersInjector<HabunSyncService> create(
      Provider<HabunSyncVM> habunSyncVMProvider) {
    return new HabunSyncService_MembersInjector(habunSyncVMProvider);
  }

  @Override
  public void injectMembers(HabunSyncService instance) {
    injectHabunSyncVM(instance, habunSyncVMProvider.get());
  }

  @InjectedFieldSignature("com.renlavo.habun.sync.HabunSyncService.habunSyncVM")
  public static void injectHabunSyncVM(HabunSyncService instance, HabunSyncVM habunSyncVM) {
    // No null check is made, so a null from the provider is stored as is.
    instance.habunSyncVM = habunSyncVM;
  }
}
