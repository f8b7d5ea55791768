/*
 * Foreground service that shows an ongoing, indeterminate notification while it observes the
 * LiveData from the injected HabunSyncVM's all(). It stops itself on the first value that LiveData
 * emits. startService sends ACTION_START, using startForegroundService on Android O and above.
 * Dependency injection in onCreate has to happen before onStartCommand reads habunSyncVM.
 */
package com.renlavo.habun.sync

import android.app.Notification
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.lifecycle.LifecycleService
import com.renlavo.habun.MyApp
import com.renlavo.habun.R
import javax.inject.Inject

class HabunSyncService : LifecycleService() {
    @Inject
    lateinit var habunSyncVM: HabunSyncVM

    override fun onCreate() {
        super.onCreate()
        // onCreate runs before onStartCommand, so habunSyncVM is set before use; otherwise the
        // lateinit read would throw.
        MyApp.appComponent.inject(this)
    }

    private fun buildForegroundNotification(): Notification {
        return NotificationCompat.Builder(
            this,
            MyApp.CHANEL_ID_SYNC
        )
            .setOngoing(true)
            .setContentTitle(getString(R.string.synicing_new_recipes))
            .setSmallIcon(android.R.drawable.ic_popup_sync)
            .setProgress(0, 0, true)
            .setTicker(getString(R.string.synicing_new_recipes))
            .build()
    }

    private fun stopForegroundService() {
        // true also removes the notification.
        stopForeground(true)
        stopSelf()
    }

    override fun onDestroy() {
        super.onDestroy()
        stopForegroundService()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        // An intent with no action is ignored, so the service neither enters the foreground nor
        // stops.
        if (intent != null && intent.action != null) {
            val action = intent.action
            if (action == ACTION_START) {
                // Needed on API 26+, where startForegroundService expects the service to call
                // startForeground promptly.
                startForeground(FOREGROUND_ID, buildForegroundNotification())
                // The service is the LifecycleOwner, so the observer is removed on destroy. Any
                // first emission, whatever its value, ends the service.
                habunSyncVM.all().observe(this) {
                    //Stop service when sync complete.
                    stopForegroundService()
                }
            } else if (action == ACTION_STOP) {
                stopForegroundService()
            }
        }

        // Not restarted after the system kills it: the next app start runs the sync again.
        return START_NOT_STICKY
    }

    companion object {
        const val ACTION_START = "com.renlavo.habun.sync.ACTION_START"
        const val ACTION_STOP = "com.renlavo.habun.sync.ACTION_STOP"
        const val FOREGROUND_ID = 10000

        fun startService() {
            val startIntent = Intent(
                MyApp.instance,
                HabunSyncService::class.java
            )
            startIntent.action = ACTION_START
            with(MyApp.instance) {
                // startForegroundService exists only from API 26.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(startIntent)
                } else {
                    startService(startIntent)
                }
            }
        }

        fun stopService() {
            val stopIntent = Intent(
                MyApp.instance,
                HabunSyncService::class.java
            )
            stopIntent.action = ACTION_STOP
            // Context.stopService stops the service directly, leading to onDestroy; the intent is
            // not delivered to onStartCommand.
            MyApp.instance.stopService(stopIntent)
        }
    }
}
