/*
 * Fills the modelFactory field of a BaseBottomSheetDialogFragment from a provider. The provider is
 * stored once through create or the constructor. Each injectMembers call then fetches a factory
 * from it and hands that to the static setter, which can also be called on its own with a ready
 * factory.
 */
package com.renlavo.habun.base;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class BaseBottomSheetDialogFragment_MembersInjector implements MembersInjector<BaseBottomSheetDialogFragment> {
  private final Provider<ViewModelProvider.Factory> modelFactoryProvider;

  public BaseBottomSheetDialogFragment_MembersInjector(
      Provider<ViewModelProvider.Factory> modelFactoryProvider) {
    this.modelFactoryProvider = modelFactoryProvider;
  }

  public static MembersInjector<BaseBottomSheetDialogFragment> create(
      Provider<ViewModelProvider.Factory> modelFactoryProvider) {
    return new BaseBottomSheetDialogFragment_MembersInjector(modelFactoryProvider);
  }

  @Override
  public void injectMembers(BaseBottomSheetDialogFragment instance) {
    // The provider is queried on every call and no factory is kept in this class.
    injectModelFactory(instance, modelFactoryProvider.get());
  }

  @InjectedFieldSignature("com.renlavo.habun.base.BaseBottomSheetDialogFragment.modelFactory")
  public static void injectModelFactory(BaseBottomSheetDialogFragment instance,
      ViewModelProvider.Factory modelFactory) {
    // The field is written directly from this class, so it must not be private.
    instance.modelFactory = modelFactory;
  }
}
