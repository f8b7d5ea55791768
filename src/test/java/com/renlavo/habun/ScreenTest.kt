/*
 * Gives screen tests a launched HomeActivity and helpers to reach its screens, sheets, list rows
 * and alert dialogs. launch() must run before nav, current, screen or any helper that uses home.
 * screen() and sheet() wait until the fragment's view or the dialog is showing, and row() lays out
 * a RecyclerView first so its rows are bound. Uncaught exceptions from any thread are collected
 * during a test; after it, the activity is shut down, pending main-thread work runs and the test
 * fails if anything was collected.
 */
package com.renlavo.habun

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.renlavo.habun.data.models.Category
import com.renlavo.habun.ui.main.HomeActivity
import com.renlavo.habun.ui.main.recipes.RecipesFragment
import com.renlavo.habun.ui.main.viewrecipe.RecipeDetailsFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.CopyOnWriteArrayList

/** Tests on HomeActivity's screens; an exception that would crash the app fails the test. */
abstract class ScreenTest : AppTest() {
    /**
     * Set by launch; a test that recreates the activity must assign the new instance here.
     */
    lateinit var home: HomeActivity
    lateinit var controller: ActivityController<HomeActivity>
    /**
     * A getter, so it always uses the current home.
     */
    val nav get() = home.findNavController(R.id.nav_host_fragment)
    /**
     * Copy-on-write because background threads can add to it while the main thread reads it.
     */
    private val crashes = CopyOnWriteArrayList<Throwable>()
    private val handler = Thread.UncaughtExceptionHandler { _, e -> crashes += e }
    /**
     * Holds the current thread's handler first and the default handler second.
     */
    private var savedHandlers: Pair<Thread.UncaughtExceptionHandler?, Thread.UncaughtExceptionHandler?>? = null

    @Before
    fun catchCrashes() {
        savedHandlers = Thread.currentThread().uncaughtExceptionHandler to Thread.getDefaultUncaughtExceptionHandler()
        Thread.currentThread().uncaughtExceptionHandler = handler
        Thread.setDefaultUncaughtExceptionHandler(handler)
    }

    @After
    fun noCrash() {
        // close the screens so that late background results don't reach their views in the next test
        if (::controller.isInitialized) controller.pause().stop().destroy()
        // Runs posted work while the handler is still installed, so a crash it causes is still
        // counted.
        drainMainLooper()
        Thread.currentThread().uncaughtExceptionHandler = savedHandlers!!.first
        Thread.setDefaultUncaughtExceptionHandler(savedHandlers!!.second)
        // Compares the exceptions' strings so that a failure lists them.
        assertEquals("uncaught exceptions", emptyList<String>(), crashes.map { it.toString() })
    }

    fun launch(): HomeActivity {
        controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        home = controller.get()
        return home
    }

    /**
     * The nav host's child manager keeps the shown destination as its primary navigation fragment.
     */
    fun current(): Fragment? = home.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        .childFragmentManager.primaryNavigationFragment

    inline fun <reified T : Fragment> screen(): T {
        // Waits for the view as well, since the fragment can be current before its view exists.
        waitFor(T::class.java.simpleName) { current() is T && current()!!.view != null }
        return current() as T
    }

    inline fun <reified T : DialogFragment> sheet(host: Fragment, tag: String): T {
        // Waits for the dialog to show, since the fragment can be added before its dialog is
        // created.
        waitFor(tag) { (host.childFragmentManager.findFragmentByTag(tag) as? T)?.dialog?.isShowing == true }
        return host.childFragmentManager.findFragmentByTag(tag) as T
    }

    /** Lays out [rv] on a phone-sized area so its rows are bound. */
    fun laidOut(rv: RecyclerView): RecyclerView = rv.also { layout(it) }

    /**
     * Throws if the row is not bound, including position -1.
     */
    fun row(rv: RecyclerView, position: Int): View = laidOut(rv).findViewHolderForAdapterPosition(position)!!.itemView

    fun rows(rv: RecyclerView) = (0 until rv.adapter!!.itemCount).map { texts(row(rv, it)) }

    /** The recipes screen of a category, with its recipes fetched from the backend. */
    fun openCategory(id: Int, name: String, count: Int): RecipesFragment {
        nav.navigate(R.id.recipesFragment, bundleOf("category" to Category(id, name)))
        val screen = screen<RecipesFragment>()
        // Recipes are fetched from the backend, so the count is waited for.
        waitFor("$count recipes") { screen.adapter.itemCount == count }
        return screen
    }

    /** Opens a recipe from its category's grid, as a user does. */
    fun openRecipe(category: RecipesFragment, title: String): RecipeDetailsFragment {
        val rv = category.requireView().findViewById<RecyclerView>(R.id.rv_recipes)
        // A title that is not in the grid gives index -1, and row() then throws.
        row(rv, category.adapter.list.indexOfFirst { it.recipe!!.title == title }).performClick()
        return screen()
    }

    /** [data], kept active so its value follows the database. */
    fun <T> observed(data: LiveData<T>): LiveData<T> = data.also { it.observeForever {} }

    fun latestAlert(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog

    fun AlertDialog.message() = findViewById<TextView>(android.R.id.message)!!.text.toString()

    fun AlertDialog.click(which: Int = DialogInterface.BUTTON_POSITIVE) {
        getButton(which).performClick()
        // Runs work the click posted to the main thread, such as toasts and dialog dismissal,
        // before the caller asserts.
        drainMainLooper()
    }
}
