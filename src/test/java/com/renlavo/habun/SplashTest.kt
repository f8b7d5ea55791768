package com.renlavo.habun

import android.app.NotificationManager
import android.content.Context
import android.widget.TextView
import com.renlavo.habun.sync.HabunSyncService
import com.renlavo.habun.ui.main.HomeActivity
import com.renlavo.habun.ui.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class SplashTest : AppTest() {

    @Test
    fun `start creates the channels, sends a new push token, starts the sync and opens home`() {
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        assertEquals(setOf(MyApp.CHANEL_ID_SYNC, MyApp.CHANEL_ID_NEW_RECIPE), manager.notificationChannels.map { it.id }.toSet())

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals("Version 1.4.0", splash.findViewById<TextView>(R.id.txt_version).text.toString())

        waitFor("the push token") { backend.receivedPushTokens().isNotEmpty() }
        val sent = backend.receivedPushTokens().single()
        val stored = prefs().getString("pushToken", null)!!
        assertEquals(stored, sent["push_token"])
        assertEquals(prefs().getString("deviceId", null), sent["device_id"])
        assertEquals("1.4.0", sent["app_version"])
        assertEquals("9", sent["version_code"])

        // home opens one second after the token's answer
        waitFor("home") { shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); splash.isFinishing }
        val started = shadowOf(app).nextStartedService
        assertEquals(HabunSyncService::class.java.name, started.component!!.className)
        assertEquals(HabunSyncService.ACTION_START, started.action)
        assertEquals(HomeActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }
}
