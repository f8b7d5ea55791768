/*
 * Sets up process-wide state when the app starts: it publishes the instance and a dependency
 * component through companion fields, registers two notification channels on Android O and later,
 * and initializes the Audience Network ads SDK.
 */
package com.renlavo.habun

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.multidex.MultiDexApplication
import com.facebook.ads.AudienceNetworkAds
import unnamed.AppComponent
import unnamed.AppModule

class MyApp : MultiDexApplication() {

    override fun onCreate() {
        super.onCreate()

        // Set first because code such as BaseViewModel.isInternetAvailable reads MyApp.instance,
        // and reading an unset lateinit throws.
        instance = this

        // The base screens read appComponent in their own onCreate to get the view-model factory,
        // so it has to be set before any activity starts.
        appComponent = AppComponent(AppModule(), null)

        initChannels()
        AudienceNetworkAds.initialize(this)
    }

    private fun initChannels() {
        // NotificationChannel exists only from API 26, and earlier versions post notifications
        // without channels.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val syncChanel = NotificationChannel(
                CHANEL_ID_SYNC,
                "Habun Sync",
                NotificationManager.IMPORTANCE_LOW
        )
        syncChanel.description = "Habun Sync notification channel"


        val newRecipeChanel = NotificationChannel(
            CHANEL_ID_NEW_RECIPE,
            "Habun new recipe",
            NotificationManager.IMPORTANCE_HIGH
        )
        newRecipeChanel.description = "Habun new recipe notification channel"

        // Creating a channel whose ID already exists does not add a duplicate, so this can run on
        // every start.
        manager.createNotificationChannels(listOf(syncChanel, newRecipeChanel))
    }

    companion object {
        lateinit var instance: MyApp
        lateinit var appComponent: AppComponent

        const val CHANEL_ID_SYNC = "sync_chanel"
        const val CHANEL_ID_NEW_RECIPE = "new_recipe"
    }
}
