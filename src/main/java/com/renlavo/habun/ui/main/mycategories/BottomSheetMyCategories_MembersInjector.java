/*
 * Injects a BottomSheetMyCategories after it has been constructed. injectMembers first sets the
 * model factory declared on its base type through BaseBottomSheetDialogFragment_MembersInjector,
 * then sets the myCategoryVM field through injectMyCategoryVM. Both values are drawn from their
 * providers on each call, so this sheet and BottomSheetNewCategory share one MyCategoryVM only if
 * that provider returns the same instance.
 */
package com.renlavo.habun.ui.main.mycategories;

import androidx.lifecycle.ViewModelProvider;

import com.renlavo.habun.base.BaseBottomSheetDialogFragment_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class BottomSheetMyCategories_MembersInjector
    implements MembersInjector<BottomSheetMyCategories> {
  private final Provider<ViewModelProvider.Factory> modelFactoryProvider;

  private final Provider<MyCategoryVM> myCategoryVMProvider;

  public BottomSheetMyCategories_MembersInjector(
      Provider<ViewModelProvider.Factory> modelFactoryProvider,
      Provider<MyCategoryVM> myCategoryVMProvider) {
    this.modelFactoryProvider = modelFactoryProvider;
    this.myCategoryVMProvider = myCategoryVMProvider;
  }

  public static MembersInjector<BottomSheetMyCategories> create(
      Provider<ViewModelProvider.Factory> modelFactoryProvider,
      Provider<MyCategoryVM> myCategoryVMProvider) {
    return new BottomSheetMyCategories_MembersInjector(modelFactoryProvider, myCategoryVMProvider);
  }

  @Override
  public void injectMembers(BottomSheetMyCategories instance) {
    BaseBottomSheetDialogFragment_MembersInjector.injectModelFactory(instance, modelFactoryProvider.get());
    injectMyCategoryVM(instance, myCategoryVMProvider.get());
  }

  @InjectedFieldSignature("com.renlavo.habun.ui.main.mycategories.BottomSheetMyCategories.myCategoryVM")
  public static void injectMyCategoryVM(BottomSheetMyCategories instance, MyCategoryVM myCategoryVM) {
    // Direct assignment means myCategoryVM must be non-private and visible to this package;
    // renaming or hiding it breaks this setter.
    instance.myCategoryVM = myCategoryVM;
  }
}
