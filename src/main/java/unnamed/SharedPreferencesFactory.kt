/*
 * Returns the application's private habunPref SharedPreferences. The module is only null-checked,
 * and the provides check rejects a null result before it is injected.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import com.renlavo.habun.MyApp
import dagger.internal.Factory
import dagger.internal.Preconditions
import java.util.Objects

class SharedPreferencesFactory(val appModule: AppModule) :
  Factory<SharedPreferences> {
  override fun get(): SharedPreferences {
    Objects.requireNonNull(appModule)
    val sharedPreferences: SharedPreferences =
      MyApp.instance.getSharedPreferences("habunPref", Context.MODE_PRIVATE)
    return Preconditions.checkNotNullFromProvides(sharedPreferences)
  }
}
