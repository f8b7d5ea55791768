/*
 * Injects a BottomSheetNewCategory in the same two steps as its sibling sheet: the base-type model
 * factory via BaseBottomSheetDialogFragment_MembersInjector.injectModelFactory, then myCategoryVM
 * via injectMyCategoryVM. The static setter can also be called on its own to set myCategoryVM
 * without touching the model factory.
 */
package com.renlavo.habun.ui.main.mycategories;

import androidx.lifecycle.ViewModelProvider;

import com.renlavo.habun.base.BaseBottomSheetDialogFragment_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class BottomSheetNewCategory_MembersInjector
    implements MembersInjector<BottomSheetNewCategory> {
  private final Provider<ViewModelProvider.Factory> modelFactoryProvider;

  private final Provider<MyCategoryVM> myCategoryVMProvider;

  public BottomSheetNewCategory_MembersInjector(
      Provider<ViewModelProvider.Factory> modelFactoryProvider,
      Provider<MyCategoryVM> myCategoryVMProvider) {
    this.modelFactoryProvider = modelFactoryProvider;
    this.myCategoryVMProvider = myCategoryVMProvider;
  }

  public static MembersInjector<BottomSheetNewCategory> create(
      Provider<ViewModelProvider.Factory> modelFactoryProvider,
      Provider<MyCategoryVM> myCategoryVMProvider) {
    return new BottomSheetNewCategory_MembersInjector(modelFactoryProvider, myCategoryVMProvider);
  }

  @Override
  public void injectMembers(BottomSheetNewCategory instance) {
    // Fetching from modelFactoryProvider before myCategoryVMProvider fixes the order in which the
    // two dependencies are obtained on each injection.
    BaseBottomSheetDialogFragment_MembersInjector.injectModelFactory(instance, modelFactoryProvider.get());
    injectMyCategoryVM(instance, myCategoryVMProvider.get());
  }

  @InjectedFieldSignature("com.renlavo.habun.ui.main.mycategories.BottomSheetNewCategory.myCategoryVM")
  public static void injectMyCategoryVM(BottomSheetNewCategory instance, MyCategoryVM myCategoryVM) {
    // The value is written straight into the field, so a null from the provider is kept unchanged.
    instance.myCategoryVM = myCategoryVM;
  }
}
