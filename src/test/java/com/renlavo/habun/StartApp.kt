/*
 * Starts each component by the class name taken from an intent, rather than by import: first the
 * launcher from the package manager, then the service and the activity that the splash recorded.
 * Each one is built with Robolectric, and each screen's action bar title and view texts are
 * printed to standard output.
 */
package com.renlavo.habun

import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The app's start with Robolectric as its host (the README's start command; not part of the test
 * run): the launcher activity against the backend stand-in, the hand-over to home, the sync, and
 * what each screen shows.
 */
class StartApp : AppTest() {

    @Test
    fun start() {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup().get()
        show(splash)
        waitFor("the splash", 30_000) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); splash.isFinishing }

        val sync = shadowOf(app).nextStartedService
        // Robolectric only records started services, so the sync is built and started here from
        // the recorded intent.
        val service = Robolectric.buildService(Class.forName(sync.component!!.className) as Class<android.app.Service>, sync)
            .create().startCommand(0, 1).get()
        val next = shadowOf(splash).nextStartedActivity
        val home = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
        waitFor("the sync", 30_000) { shadowOf(service).isStoppedBySelf }
        waitFor("the categories", 30_000) {
            // Waits until the category list has rows and none of them ends in a zero count, which
            // is taken as the synced data having reached the screen.
            home.findViewById<RecyclerView>(R.id.rv_categories).let { layout(it); texts(it).none { t -> t.endsWith("(0)") } && texts(it).isNotEmpty() }
        }
        show(home)
    }

    private fun show(activity: Activity) {
        val content = activity.findViewById<View>(android.R.id.content)
        layout(content)
        println("== ${activity.javaClass.simpleName}")
        // Activities without an AppCompat action bar print a placeholder instead of a title.
        println("   title: ${(activity as? AppCompatActivity)?.supportActionBar?.title ?: "(no action bar)"}")
        texts(content).forEach { println("   $it") }
    }
}
