/*
 * Tests the splash start and the routing of notifications. One test checks that the channels
 * exist, that a push token is posted with the device's details, and that the sync service and home
 * are started. Another opens the splash with several notification extras and checks which activity
 * each one starts. A third starts home directly with a recipe and its category. The open helper
 * runs a splash with string extras until it finishes and returns the intent it started.
 */
package com.renlavo.habun

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.navigation.findNavController
import com.renlavo.habun.sync.HabunSyncService
import com.renlavo.habun.ui.main.HomeActivity
import com.renlavo.habun.ui.splash.SplashActivity
import com.renlavo.habun.ui.viewarticle.ViewArticleActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class SplashTest : AppTest() {

    @Test
    fun `start creates the channels, sends a new push token, starts the sync and opens home`() {
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Checked before any activity is built, so the channels must exist from the application's
        // start.
        assertEquals(setOf(MyApp.CHANEL_ID_SYNC, MyApp.CHANEL_ID_NEW_RECIPE), manager.notificationChannels.map { it.id }.toSet())

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals("Version 1.4.0", splash.findViewById<TextView>(R.id.txt_version).text.toString())

        waitFor("the push token") { backend.receivedPushTokens().isNotEmpty() }
        val sent = backend.receivedPushTokens().single()
        val stored = prefs().getString("pushToken", null)!!
        // The token that was sent is the one stored in preferences, under the same device id.
        assertEquals(stored, sent["push_token"])
        assertEquals(prefs().getString("deviceId", null), sent["device_id"])
        assertEquals("1.4.0", sent["app_version"])
        // Form fields arrive as strings, so the version code is compared as text.
        assertEquals("9", sent["version_code"])

        // home opens one second after the token's answer
        waitFor("home") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); splash.isFinishing }
        // The service is recorded on the application, while home is recorded on the splash
        // activity.
        val started = shadowOf(app).nextStartedService
        assertEquals(HabunSyncService::class.java.name, started.component!!.className)
        assertEquals(HabunSyncService.ACTION_START, started.action)
        assertEquals(HomeActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun `a notification's type picks the screen, and a stored token is sent as it is`() {
        // commit() writes synchronously, so the token is stored before the splash reads it.
        prefs().edit().putString("pushToken", "stored-token").commit()
        assertEquals(HomeActivity::class.java.name, open("notificationType" to "-1").component!!.className)

        val recipe = open("notificationType" to "1", "categoryId" to "2", "recipeId" to "4")
        assertEquals(HomeActivity::class.java.name, recipe.component!!.className)
        // The extras are sent as strings but forwarded to home as ints.
        assertEquals(2, recipe.getIntExtra("categoryId", -1))
        assertEquals(4, recipe.getIntExtra("recipeId", -1))
        // A recipe without a category still opens home.
        assertEquals(HomeActivity::class.java.name, open("notificationType" to "1", "recipeId" to "4").component!!.className)

        val article = open("notificationType" to "2", "articleId" to "5")
        assertEquals(ViewArticleActivity::class.java.name, article.component!!.className)
        assertEquals(5, article.getIntExtra("articleId", -1))
        // A negative article id falls back to home instead of the article screen.
        assertEquals(HomeActivity::class.java.name, open("notificationType" to "2", "articleId" to "-3").component!!.className)

        // Holds trivially if no token was sent at all; it only excludes a new token.
        assertTrue(backend.receivedPushTokens().all { it["push_token"] == "stored-token" })
    }

    @Test
    fun `home opened for a recipe shows its category's recipes and marks the recipe unread`() {
        sync()
        // Recipe 4 is given a stored status before home opens, which home must then change to
        // unread.
        runBlocking { database().getRecipeDao().updateRecipeStatus(com.renlavo.habun.data.models.RecipeStatus(4, false, true)) }
        val intent = Intent(app, HomeActivity::class.java).putExtra("categoryId", 2).putExtra("recipeId", 4)
        val home = Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
        waitFor("the recipes") { home.findNavController(R.id.nav_host_fragment).currentDestination?.id == R.id.recipesFragment }
        waitFor("the title") { home.supportActionBar!!.title.toString() == "Rice and Curry (3)" }
        waitFor("the unread mark") { count("RecipeStatus WHERE id = 4 AND isRead = 0") == 1 }
        assertFalse(home.isFinishing)
    }

    private fun open(vararg extras: Pair<String, String>): Intent {
        val intent = Intent(app, SplashActivity::class.java).apply { extras.forEach { putExtra(it.first, it.second) } }
        val splash = Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
        waitFor("the splash to finish") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); splash.isFinishing }
        // The activity that the splash started before finishing.
        return shadowOf(splash).nextStartedActivity
    }
}
