package com.renlavo.habun

import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendStub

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
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    fun prefs() = app.getSharedPreferences("habunPref", Context.MODE_PRIVATE)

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
