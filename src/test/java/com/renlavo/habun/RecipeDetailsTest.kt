/*
 * Checks the recipe details screen against the test backend's recipes: the rows its adapter
 * builds, the toolbar bookmark switch, ticking ingredients into a shopping list, links from a
 * hashtag in a step, and what the screen shows when the backend or the network is unavailable.
 * Each test launches HomeActivity, opens a category grid with openCategory and stores it in soups,
 * then opens a recipe from that grid as a user would. open waits until the adapter holds the
 * expected number of rows, 6 by default. Saved values are read back through homeVM LiveData that
 * observed keeps active, so they follow the database.
 */
package com.renlavo.habun

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.switchmaterial.SwitchMaterial
import com.renlavo.habun.data.models.Recipe
import com.renlavo.habun.data.models.RecipeWithRecipeStatus
import com.renlavo.habun.ui.main.recipes.RecipesFragment
import com.renlavo.habun.ui.main.shoppinglist.ShoppingListFragment
import com.renlavo.habun.ui.main.viewrecipe.AdapterRecipeDetails
import com.renlavo.habun.ui.main.viewrecipe.RecipeDetailsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetworkCapabilities

class RecipeDetailsTest : ScreenTest() {
    /**
     * Set by each test before open or ingredient use it.
     */
    private lateinit var soups: RecipesFragment

    private fun open(title: String, rows: Int = 6): RecipeDetailsFragment {
        val d = openRecipe(soups, title)
        // The row count covers title, description, ingredient list, any video row and one row per
        // step; for example, Tomato Soup's three steps give 3 + 3 = 6.
        waitFor("the steps") { adapter(d).list.size == rows }
        return d
    }

    private fun list(d: RecipeDetailsFragment) = d.requireView().findViewById<RecyclerView>(R.id.list_recipe_methods)
    private fun adapter(d: RecipeDetailsFragment) = list(d).adapter as AdapterRecipeDetails
    /**
     * Drops empty texts, so blank or unused TextViews in a row leave no entry.
     */
    private fun shownRows(d: RecipeDetailsFragment) = rows(list(d)).map { r -> r.filter { it.isNotEmpty() } }
    /**
     * The switch sits in the action view of the bookmark menu item on the activity's toolbar, not
     * in the fragment's own view.
     */
    private fun bookmarkSwitch() = home.findViewById<Toolbar>(androidx.appcompat.R.id.action_bar).menu
        .findItem(R.id.action_bookmark).actionView!!.findViewById<SwitchMaterial>(R.id.switch_bookmark)
    /**
     * The ingredients are a nested list inside adapter row 2; i is a position in that inner list.
     */
    private fun ingredient(d: RecipeDetailsFragment, i: Int) =
        row(row(list(d), 2).findViewById(R.id.listOfIngredients), i).findViewById<CheckBox>(R.id.chkIngredient)

    @Test
    fun `details show title, description, ingredients and steps in order, and the switch bookmarks and unbookmarks`() {
        launch()
        soups = openCategory(1, "Soups", 3)
        val d = open("Tomato Soup")
        // Positions 0 to 2 hold the title (1000), description (1002) and ingredient list (1001);
        // each id after them is one step.
        assertEquals(listOf(1000, 1002, 1001, 2, 1, 1), adapter(d).list.map { it.contentTypeId })
        assertEquals(listOf(
            listOf("Tomato Soup"),
            listOf("A quick, smooth soup of ripe tomatoes and homemade stock."),
            listOf(" 6 ripe tomatoes", " 1 onion, chopped", " 2 cloves garlic", " 500 ml chicken stock", " Salt and pepper"),
            listOf("Step 1", "Fry the onion and garlic in a little oil until soft."),
            listOf("Step 2", "Add the chopped tomatoes and pour in the stock, see මෙතනින් බලන්න for how to make it."),
            listOf("Step 3", "Simmer for 20 minutes, blend until smooth and season.")), shownRows(d))

        // Observed before the click, so its value is current when the waits below read it.
        val saved = observed(soups.homeVM.getRecipeById(1))
        assertFalse(bookmarkSwitch().isChecked)
        bookmarkSwitch().performClick()
        // Waits on the database value rather than the switch, which changes at once.
        waitFor("bookmarked") { saved.value?.recipeStatus?.isBookMarked == true }
        bookmarkSwitch().performClick()
        waitFor("unbookmarked") { saved.value?.recipeStatus?.isBookMarked == false }
    }

    @Test
    fun `a recipe with a video has the video row after the ingredients`() {
        launch()
        soups = openCategory(2, "Rice and Curry", 3)
        val d = open("Chicken Curry", 7)
        // The video row, 1003, comes right after the ingredient list and before the steps.
        assertEquals(listOf(1000, 1002, 1001, 1003, 1, 2, 1), adapter(d).list.map { it.contentTypeId })
        // The video row's content is the backend value as given.
        assertEquals("M7lc1UVf-VE", adapter(d).list[3].content)
        assertEquals("වීඩියෝ එක බලන්න", row(list(d), 3).findViewById<TextView>(R.id.txtVideoTitle).text.toString())
    }

    @Test
    fun `ticked ingredients go to the recipe's list and come back ticked, unticking the last drops the list, View List opens the lists`() {
        launch()
        soups = openCategory(1, "Soups", 3)
        val d = open("Tomato Soup")
        val lists = observed(soups.homeVM.getAllShoppingLists())
        // Formats each item as "listId listTitle:itemTitle", trimming the item title's leading
        // space; for example "1 Tomato Soup:6 ripe tomatoes".
        fun items() = lists.value!!.flatMap { l -> l.listItems!!.map { "${l.shoppingList!!.id} ${l.shoppingList!!.title}:${it.title!!.trim()}" } }
        ingredient(d, 1).performClick()
        ingredient(d, 0).performClick()
        // Both ticks go into one list, the recipe's own.
        waitFor("two items") { lists.value?.singleOrNull()?.listItems?.size == 2 }
        // Compared as sets because the order of the items is not checked.
        assertEquals(setOf("1 Tomato Soup:1 onion, chopped", "1 Tomato Soup:6 ripe tomatoes"), items().toSet())
        // Ticking shows a snackbar whose action is looked up in the activity's view tree.
        val action = home.findViewById<TextView>(com.google.android.material.R.id.snackbar_action)
        assertEquals("View List", action.text.toString())

        ingredient(d, 1).performClick()
        waitFor("one item") { lists.value?.singleOrNull()?.listItems?.size == 1 }
        assertEquals(listOf("1 Tomato Soup:6 ripe tomatoes"), items())
        ingredient(d, 0).performClick()
        // Unticking the last item removes the whole list, not just the item.
        waitFor("no list") { lists.value?.isEmpty() == true }

        ingredient(d, 2).performClick()
        waitFor("the list again") { lists.value?.size == 1 }
        // The snackbar from the new tick opens the shopping lists.
        home.findViewById<TextView>(com.google.android.material.R.id.snackbar_action).performClick()
        screen<ShoppingListFragment>()
        nav.popBackStack()
        val back = screen<RecipeDetailsFragment>()
        // The boxes are ticked from the adapter's shoppingList, so the wait covers that as well as
        // the rows.
        waitFor("the ticks") { adapter(back).shoppingList != null && adapter(back).list.size == 6 }
        // Only ingredient 2, the one ticked last, is still in the list.
        assertEquals(listOf(false, false, true, false, false), (0..4).map { ingredient(back, it).isChecked })
    }

    @Test
    fun `a #id in a step opens that recipe`() {
        launch()
        soups = openCategory(1, "Soups", 3)
        val d = open("Tomato Soup")
        val text = row(list(d), 4).findViewById<TextView>(R.id.txt_text_content)
        // single() requires exactly one clickable span in step 2's text.
        val span = (text.text as Spanned).getSpans(0, text.text.length, ClickableSpan::class.java).single()
        assertEquals("මෙතනින් බලන්න", text.text.subSequence((text.text as Spanned).getSpanStart(span), (text.text as Spanned).getSpanEnd(span)).toString())
        // Calls the span's onClick directly, as a tap on the label would.
        span.onClick(text)
        // Waits for a different details fragment with a view, since d stays current until the
        // navigation runs.
        waitFor("recipe 2") { (current() as? RecipeDetailsFragment)?.let { it != d && it.view != null } == true }
        val next = current() as RecipeDetailsFragment
        assertEquals(2, next.requireArguments().getParcelable<RecipeWithRecipeStatus>("recipe")!!.recipe!!.id)
        // Recipe 2 has five rows, and its first shown row is its title.
        waitFor("its steps") { adapter(next).list.size == 5 }
        assertEquals(listOf("Chicken Stock"), shownRows(next)[0])

        // back on the first recipe, a later change to the linked one opens nothing
        nav.popBackStack()
        // Back navigation shows the same fragment instance, d, again.
        waitFor("recipe 1 again") { current() === d && d.view != null }
        val linked = observed(soups.homeVM.getRecipeById(2))
        // Bookmarking recipe 2 changes its data after the link was used; the screen must not open
        // it again.
        soups.homeVM.bookmarkRecipe(2, true)
        waitFor("the change") { linked.value?.recipeStatus?.isBookMarked == true }
        // Gives background work time to finish and then runs anything posted to the main thread,
        // so a late navigation would have happened before the assert.
        Thread.sleep(300)
        drainMainLooper()
        assertSame(d, current())
    }

    @Test
    fun `with the backend unreachable the grid shows the empty state and the details the recipe's own rows`() {
        val port = System.getProperty("http.proxyPort")
        // Points the HTTP proxy at a port taken from a ServerSocket that is closed at once, so
        // every backend call fails to connect.
        System.setProperty("http.proxyPort", java.net.ServerSocket(0).use { it.localPort }.toString())
        try {
            // Counts failed backend calls by the log lines that homeVM writes for them.
            fun failedFetches() = ShadowLog.getLogsForTag("homeVM").count { it.msg.startsWith("Network call has failed") }
            launch()
            // Launching fetches the categories, which is the first failure.
            waitFor("the categories' failure") { failedFetches() == 1 }
            // Count 0: no recipe reaches the grid.
            soups = openCategory(1, "Soups", 0)
            waitFor("the recipes' failure") { failedFetches() == 2 }
            // The local rows may reach the screen after the failure.
            waitFor("the empty state") { soups.requireView().findViewById<View>(R.id.emptyList).visibility == View.VISIBLE }
            assertEquals(View.VISIBLE, soups.requireView().findViewById<View>(R.id.emptyList).visibility)
            assertEquals(View.GONE, soups.requireView().findViewById<View>(R.id.progressBar).visibility)
            assertEquals("Soups (0)", home.supportActionBar!!.title.toString())

            // The grid is empty, so a recipe is built in the test and handed to the details screen
            // as its "recipe" argument.
            val recipe = Recipe(1, 1, "Smooth.", 7, "• Salt", title = "Soup")
            nav.navigate(R.id.recipeDetailsFragment, bundleOf("recipe" to RecipeWithRecipeStatus(recipe, null)))
            val d = screen<RecipeDetailsFragment>()
            // Opening details makes a third backend call, for the steps, which fails too.
            waitFor("the steps' failure") { failedFetches() == 3 }
            waitFor("the recipe's own rows") { shownRows(d).isNotEmpty() }
            assertEquals(View.GONE, d.requireView().findViewById<View>(R.id.progressBar).visibility)
            // Only the recipe's own title, description and ingredient rows show; the ingredient "•
            // Salt" is shown as " Salt".
            assertEquals(listOf(listOf("Soup"), listOf("Smooth."), listOf(" Salt")), shownRows(d))
        } finally {
            // Restored in finally so later tests reach the backend again.
            System.setProperty("http.proxyPort", port)
        }
    }

    @Test
    fun `without a network the details show the dialog and hide the list until it is back`() {
        launch()
        soups = openCategory(1, "Soups", 3)
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val network = cm.activeNetwork
        // Capabilities with no transport make the active network look unusable.
        shadowOf(cm).setNetworkCapabilities(network, ShadowNetworkCapabilities.newInstance())
        val d = openRecipe(soups, "Tomato Soup")
        val dialog = latestAlert()
        assertEquals("Please turn on the internet to continue", dialog.message())
        assertEquals(View.VISIBLE, d.requireView().findViewById<View>(R.id.emptyList).visibility)
        assertEquals(View.GONE, list(d).visibility)

        // Adds a Wi-Fi transport, so the network looks usable again.
        shadowOf(cm).setNetworkCapabilities(network, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        })
        // The screen checks again on pause and resume; the test expects the dialog gone and the
        // list shown after resume.
        controller.pause().resume()
        assertFalse(dialog.isShowing)
        assertEquals(View.VISIBLE, list(d).visibility)
        assertEquals(View.GONE, d.requireView().findViewById<View>(R.id.emptyList).visibility)
    }
}
