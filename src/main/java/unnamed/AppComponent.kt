/*
 * Wires the app's object graph by hand, and DoubleCheck wraps most providers so the first get()
 * builds the object and every later get() returns that same one. Shared preferences, the database
 * and the API service come from the AppModule factories and feed the two data sources, which feed
 * one HabunRepository. View models receive that repository through a class-keyed ViewModelFactory,
 * and the inject methods hand view-model providers to the sync service and two activities.
 */
package unnamed

import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.renlavo.habun.data.sources.HabunRepository
import com.renlavo.habun.data.sources.HabunRepository_Factory
import com.renlavo.habun.data.sources.local.HabunDatabase
import com.renlavo.habun.data.sources.local.LocalDataSource
import com.renlavo.habun.data.sources.remote.APIService
import com.renlavo.habun.data.sources.remote.RemoteDataSource
import com.renlavo.habun.data.sources.remote.RemoteDataSource_Factory
import com.renlavo.habun.sync.HabunSyncService
import com.renlavo.habun.sync.HabunSyncService_MembersInjector
import com.renlavo.habun.sync.HabunSyncVM_Factory
import com.renlavo.habun.ui.login.LoginActivity
import com.renlavo.habun.ui.login.LoginActivity_MembersInjector
import com.renlavo.habun.ui.login.LoginVM_Factory
import com.renlavo.habun.ui.main.HomeActivity
import com.renlavo.habun.ui.main.HomeActivity_MembersInjector
import com.renlavo.habun.ui.main.HomeVM
import com.renlavo.habun.ui.main.HomeVM_Factory
import com.renlavo.habun.ui.main.mycategories.MyCategoryVM
import com.renlavo.habun.ui.main.mycategories.MyCategoryVM_Factory
import com.renlavo.habun.ui.splash.SplashVM
import com.renlavo.habun.ui.splash.SplashVM_Factory
import com.renlavo.habun.ui.viewarticle.ViewArticleVM
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * The app's object graph: one of each data source, the repository and the view-model factory,
 * built lazily from the providers below.
 */
@Suppress("UNUSED_PARAMETER", "UNCHECKED_CAST")
class AppComponent(appModule: AppModule, unused: Any?) {
  /**
   * Kotlin initializes these properties top to bottom, and the create(...) calls below read the
   * providers passed to them at once, so each must be declared after what it uses; the lambdas
   * read theirs only on get().
   */
  private val sharedPreferencesProvider: Provider<SharedPreferences> =
    DoubleCheck.provider(SharedPreferencesFactory(appModule))
  /**
   * AppTest reads databaseProvider and habunRepositoryProvider by name through reflection, so
   * renaming either breaks its database() and repository().
   */
  private val databaseProvider: Provider<HabunDatabase> = DoubleCheck.provider(DatabaseFactory(appModule))
  private val apiServiceProvider: Provider<APIService> = DoubleCheck.provider(ApiServiceFactory(appModule))
  private val localDataSourceProvider: Provider<LocalDataSource> = DoubleCheck.provider(Provider {
    LocalDataSource(sharedPreferencesProvider.get(), databaseProvider.get())
  })
  private val remoteDataSourceProvider: Provider<RemoteDataSource> =
    DoubleCheck.provider(RemoteDataSource_Factory.create(apiServiceProvider))
  private val habunRepositoryProvider: Provider<HabunRepository> =
    DoubleCheck.provider(HabunRepository_Factory.create(localDataSourceProvider, remoteDataSourceProvider))
  /**
   * Not wrapped in DoubleCheck, so each get() builds a new HomeVM; the same provider goes into the
   * factory map and straight to HomeActivity.
   */
  private val homeVMProvider = HomeVM_Factory.create(habunRepositoryProvider)
  private val viewModelFactoryProvider: Provider<ViewModelProvider.Factory> = DoubleCheck.provider(Provider {
    ViewModelFactory(
      mapOf(
        HomeVM::class.java to homeVMProvider,
        SplashVM::class.java to SplashVM_Factory.create(habunRepositoryProvider),
        MyCategoryVM::class.java to MyCategoryVM_Factory.create(habunRepositoryProvider),
        ViewArticleVM::class.java to Provider { ViewArticleVM(habunRepositoryProvider.get()) }
      ) as Map<Class<out ViewModel>, Provider<ViewModel>>
    )
  })

  fun viewModelFactory(): ViewModelProvider.Factory = viewModelFactoryProvider.get()

  /**
   * Each call builds a fresh injector and view-model factory, but all of them share the single
   * repository.
   */
  fun inject(service: HabunSyncService) =
    HabunSyncService_MembersInjector.create(HabunSyncVM_Factory.create(habunRepositoryProvider)).injectMembers(service)

  fun inject(activity: LoginActivity) =
    LoginActivity_MembersInjector.create(LoginVM_Factory.create(habunRepositoryProvider)).injectMembers(activity)

  fun inject(activity: HomeActivity) =
    HomeActivity_MembersInjector.create(viewModelFactoryProvider, homeVMProvider).injectMembers(activity)
}
