/*
 * Starts the sync service directly through Robolectric with each of its actions. One test stores a
 * stale category first and checks that the sync replaces the tables with the backend's data. The
 * other stores a bookmark first and checks that it survives the sync.
 */
package com.renlavo.habun

import android.content.Intent
import com.renlavo.habun.data.models.Category
import com.renlavo.habun.sync.HabunSyncService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class SyncTest : AppTest() {

    @Test
    fun `ACTION_START shows its notification, replaces the tables from the backend and stops`() {
        val db = database()
        runBlocking { db.getCategoryDao().insertAll(listOf(Category(99, "Stale"))) }

        val service = Robolectric.buildService(HabunSyncService::class.java, Intent(HabunSyncService.ACTION_START))
            .create().startCommand(0, 1).get()
        // android.title is the notification's title extra.
        assertEquals(app.getString(R.string.synicing_new_recipes),
            shadowOf(service).lastForegroundNotification.extras.getString("android.title"))

        waitFor("the sync to finish") { shadowOf(service).isStoppedBySelf }
        // The stale row is gone, and the counts match the backend's data: every recipe has a
        // status row.
        assertEquals(0, count("Category WHERE id = 99"))
        assertEquals(4, count("Category"))
        assertEquals(9, count("Recipe"))
        assertEquals(9, count("RecipeStatus"))
        assertEquals(19, count("Method"))
    }

    @Test
    fun `the sync keeps a bookmark made before it, and ACTION_STOP stops the service`() {
        runBlocking { database().getRecipeDao().updateRecipeStatus(com.renlavo.habun.data.models.RecipeStatus(4, true, true)) }
        sync()
        assertEquals(1, count("RecipeStatus WHERE isBookMarked = 1 AND id = 4"))

        val controller = Robolectric.buildService(HabunSyncService::class.java, Intent(HabunSyncService.ACTION_STOP)).create()
        controller.startCommand(0, 1)
        // No wait is needed here: stopping happens within startCommand itself.
        assertTrue(shadowOf(controller.get()).isStoppedBySelf)
    }
}
