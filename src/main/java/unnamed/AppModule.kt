package unnamed

/**
 * The app's module: SharedPreferencesFactory, DatabaseFactory and ApiServiceFactory provide from
 * it.
 */
class AppModule
