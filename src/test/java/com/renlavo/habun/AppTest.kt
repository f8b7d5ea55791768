package com.renlavo.habun

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.renlavo.habun.data.sources.HabunRepository
import com.renlavo.habun.data.sources.local.HabunDatabase
import com.renlavo.habun.sync.HabunSyncService
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendStub
import unnamed.AppComponent
import javax.inject.Provider

/**
 * Runs each test in the app as Robolectric hosts it (MyApp, its AppComponent, the real Room
 * database and Retrofit client), with the backend stand-in as the network.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val app: MyApp get() = ApplicationProvider.getApplicationContext()
    val backend: BackendStub get() = BACKEND

    @Before
    fun resetBackend() = BACKEND.reset()

    @After
    fun drainMainLooper() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until [condition] holds, while background work (Room, IO) goes on. */
    fun waitFor(what: String = "condition", timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            drainMainLooper()
            if (condition()) return
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    fun prefs() = app.getSharedPreferences("habunPref", Context.MODE_PRIVATE)

    /** The app's own database, as the AppComponent built it. */
    fun database(): HabunDatabase = provided("databaseProvider")

    /** The one repository of the app's object graph. */
    fun repository(): HabunRepository = provided("habunRepositoryProvider")

    @Suppress("UNCHECKED_CAST")
    private fun <T> provided(field: String): T = AppComponent::class.java.getDeclaredField(field)
        .apply { isAccessible = true }.get(MyApp.appComponent).let { (it as Provider<*>).get() as T }

    /** The count of rows of a query such as "Recipe WHERE id = 1". */
    fun count(rows: String) =
        database().openHelper.readableDatabase.query("SELECT COUNT(*) FROM $rows").use { it.moveToFirst(); it.getInt(0) }

    /** Runs the app's sync service to its end, filling the database from the backend. */
    fun sync() {
        val service = Robolectric.buildService(HabunSyncService::class.java, Intent(HabunSyncService.ACTION_START))
            .create().startCommand(0, 1).get()
        waitFor("the sync") { shadowOf(service).isStoppedBySelf }
    }

    /** Lays [view] out on a 1080 x 1920 screen, so that lists bind their rows. */
    fun layout(view: View) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 1920)
    }

    companion object {
        val BACKEND: BackendStub by lazy { BackendStub.startAsProxy() }

        /** Every text shown under [view], depth first. */
        fun texts(view: View): List<String> = when (view) {
            is TextView -> if (view.visibility == View.VISIBLE) listOf(view.text.toString()) else emptyList()
            is ViewGroup -> if (view.visibility == View.VISIBLE) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) } else emptyList()
            else -> emptyList()
        }
    }
}
