/*
 * Tests the search screen that opens from the home activity's menu. Each test syncs the data
 * first, or, in one case, inserts a single recipe into the database. It then opens search, submits
 * queries and reads the rows of the results list. Because the queries are debounced, every submit
 * drives the main looper forward until a condition on the results holds. Bookmarking a result and
 * opening it runs under a handler that collects crashes of the main thread.
 */
package com.renlavo.habun

import android.os.Looper
import android.view.View
import android.widget.CheckBox
import androidx.appcompat.widget.SearchView
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.renlavo.habun.data.models.Recipe
import com.renlavo.habun.data.models.RecipeWithRecipeStatus
import com.renlavo.habun.ui.main.HomeActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class SearchTest : AppTest() {

    /**
     * Lazy, so the activity is built only when a test first touches it; the last test relies on
     * this to store its recipe before home starts.
     */
    private val home by lazy { Robolectric.buildActivity(HomeActivity::class.java).setup().get() }
    /**
     * The getters below look their views up again on every read, so they follow whatever view the
     * navigation and the search have put in place.
     */
    private val nav get() = home.findNavController(R.id.nav_host_fragment)
    private val results get() = home.findViewById<RecyclerView>(R.id.rv_categories)
    private val emptyState get() = home.findViewById<View>(R.id.emptyList)

    /** Opens search from the home screen's menu. */
    private fun openSearch(): SearchView {
        shadowOf(home).clickMenuItem(R.id.action_search)
        // Waits for both the destination and the menu item's view to be a SearchView, so the
        // lookup below returns the expanded search field.
        waitFor("search") { nav.currentDestination!!.id == R.id.searchFragment && home.findViewById<View>(R.id.action_search) is SearchView }
        return home.findViewById(R.id.action_search)
    }

    private fun syncAndOpenSearch(): SearchView {
        sync()
        return openSearch()
    }

    /** Submits [query] and lets the 500 ms debounce pass until [done]. */
    private fun submit(search: SearchView, query: String, done: () -> Boolean) {
        // Passing true submits the query as well as setting its text.
        search.setQuery(query, true)
        // Each poll moves the main looper's clock 600 ms, past the debounce, so a search scheduled
        // there runs within one poll.
        waitFor("the results of $query") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); done() }
    }

    private fun titles(): List<String> {
        // The RecyclerView creates its rows only on layout, and childCount counts only the
        // laid-out rows; the last text of each row is taken as its title.
        layout(results)
        return (0 until results.childCount).map { texts(results.getChildAt(it)).last() }
    }

    @Test
    fun `search lists the recipes whose titles hold the query`() {
        val search = syncAndOpenSearch()
        submit(search, "Soup") { results.adapter?.itemCount == 2 }
        assertEquals(listOf("Pumpkin Soup", "Tomato Soup"), titles())
        assertEquals(View.GONE, emptyState.visibility)
        // The query is lower case and the titles start with a capital, so this expects the match
        // to ignore case.
        submit(search, "chick") { results.adapter?.itemCount == 2 && titles().all { it.startsWith("Chicken") } }
    }

    @Test
    fun `a query without matches shows the empty state`() {
        val search = syncAndOpenSearch()
        submit(search, "Soup") { results.adapter?.itemCount == 2 }
        submit(search, "Pizza") { emptyState.visibility == View.VISIBLE }
        // A query with no match clears the adapter rather than setting an empty one.
        assertNull(results.adapter)
    }

    @Test
    fun `a one-character query searches nothing`() {
        val search = syncAndOpenSearch()
        submit(search, "Soup") { results.adapter?.itemCount == 2 }
        val shown = results.adapter
        // The condition holds at once, so the idling below gives any late search three 600 ms
        // steps, plus short real sleeps, to replace the adapter.
        submit(search, "C") { true }
        repeat(3) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); Thread.sleep(100) }
        // Checks identity: the same adapter object must still be shown, not just the same titles.
        assertSame(shown, results.adapter)
        assertEquals(listOf("Pumpkin Soup", "Tomato Soup"), titles())
    }

    /** Bookmarks the first result and opens it, failing on any crash of the main thread; checks the stored bookmark. */
    private fun bookmarkAndOpenFirst(): RecipeWithRecipeStatus {
        val crashes = mutableListOf<Throwable>()
        val main = Thread.currentThread()
        val handler = main.uncaughtExceptionHandler
        // Collects exceptions thrown on the test's thread instead of letting the handler it had
        // receive them; the finally block puts that handler back even when a wait fails.
        main.setUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            layout(results)
            // The bookmark is ticked before the row is opened, so the details screen receives the
            // changed status.
            results.getChildAt(0).findViewById<CheckBox>(R.id.chk_bookmark).performClick()
            results.getChildAt(0).performClick()
            waitFor("the recipe") { nav.currentDestination!!.id == R.id.recipeDetailsFragment }
            // More than three step rows means the details screen has loaded its recipe.
            waitFor("its steps") { (home.findViewById<RecyclerView>(R.id.list_recipe_methods)?.adapter?.itemCount ?: 0) > 3 }
        } finally {
            main.uncaughtExceptionHandler = handler
        }
        assertEquals(emptyList<Throwable>(), crashes)
        val recipe = nav.currentBackStackEntry!!.arguments!!.getParcelable<RecipeWithRecipeStatus>("recipe")!!
        // An empty observer keeps the LiveData active, so its value is loaded and can be polled.
        val stored = home.homeVM.getRecipeById(recipe.recipe!!.id).apply { observeForever { } }
        waitFor("the stored bookmark") { stored.value?.recipeStatus?.isBookMarked == true }
        return recipe
    }

    @Test
    fun `a result can be bookmarked and opens with its new bookmark`() {
        val search = syncAndOpenSearch()
        submit(search, "Tomato") { results.adapter?.itemCount == 1 }
        val recipe = bookmarkAndOpenFirst()
        assertEquals(1, recipe.recipe!!.id)
        assertTrue(recipe.recipeStatus!!.isBookMarked)
    }

    @Test
    fun `a result whose recipe has no status yet can be bookmarked and opens with its bookmark`() {
        // Only a Recipe row is stored, with no sync and so no status row, and before the lazy
        // activity is built.
        runBlocking { database().getRecipeDao().insertAll(listOf(Recipe(1, 1, "Smooth.", 1, "• Salt", title = "Tomato Soup"))) }
        val search = openSearch()
        submit(search, "Tomato") { results.adapter?.itemCount == 1 }
        assertTrue(bookmarkAndOpenFirst().recipeStatus!!.isBookMarked)
    }
}
