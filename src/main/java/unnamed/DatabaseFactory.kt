/*
 * Opens the Room database named Habun on the application instance. With
 * fallbackToDestructiveMigration, a schema version that has no migration path drops and recreates
 * the tables, and the stored data is lost.
 */
package unnamed

import androidx.room.Room
import com.renlavo.habun.MyApp
import com.renlavo.habun.data.sources.local.HabunDatabase
import dagger.internal.Factory
import dagger.internal.Preconditions
import java.util.Objects

class DatabaseFactory(val appModule: AppModule) : Factory<HabunDatabase> {
  override fun get(): HabunDatabase {
    Objects.requireNonNull(appModule)
    val database: HabunDatabase =
      Room.databaseBuilder(MyApp.instance, HabunDatabase::class.java,
        "Habun")
        .fallbackToDestructiveMigration()
        .build()
    return Preconditions.checkNotNullFromProvides(database)
  }
}
