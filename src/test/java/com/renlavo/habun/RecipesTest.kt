/*
 * Checks a category's recipe grid: each row's title, whether it is bold, its bookmark box, the
 * category count in the action bar and the empty state. shown() reads every adapter row as a
 * triple of title, bold and ticked, laying out the grid so each row is bound. Statuses are set
 * through homeVM, and each test waits until the adapter carries them before reading rows.
 */
package com.renlavo.habun

import android.graphics.Typeface
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renlavo.habun.data.models.RecipeStatus
import com.renlavo.habun.data.models.RecipeWithRecipeStatus
import com.renlavo.habun.ui.main.recipes.RecipesFragment
import com.renlavo.habun.ui.main.viewrecipe.RecipeDetailsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class RecipesTest : ScreenTest() {

    private fun grid(f: RecipesFragment) = f.requireView().findViewById<RecyclerView>(R.id.rv_recipes)

    /**
     * Null while the recipe has no status yet; first() throws if the id is not in the grid.
     */
    private fun status(f: RecipesFragment, id: Int): RecipeStatus? = f.adapter.list.first { it.recipe!!.id == id }.recipeStatus

    /** Each row as title, bold or not, and its bookmark box. */
    private fun shown(f: RecipesFragment) = f.adapter.list.indices.map {
        val r = row(grid(f), it)
        val title = r.findViewById<TextView>(R.id.txt_recipe_name)
        // A null typeface counts as style 0, not bold; the bitwise and runs before the comparison,
        // so this reads as (style and BOLD) != 0.
        Triple(title.text.toString(), (title.typeface?.style ?: 0) and Typeface.BOLD != 0, r.findViewById<CheckBox>(R.id.chk_bookmark).isChecked)
    }

    @Test
    fun `a category's recipes show with bookmark boxes and the count, and a tap marks one read and opens it`() {
        launch()
        val f = openCategory(1, "Soups", 3)
        // The title joins the category name and its number of recipes.
        assertEquals("Soups (3)", home.supportActionBar!!.title.toString())
        assertEquals(View.GONE, f.requireView().findViewById<View>(R.id.emptyList).visibility)
        assertEquals(listOf("Pumpkin Soup", "Chicken Stock", "Tomato Soup"), shown(f).map { it.first })
        assertTrue((0..2).all { row(grid(f), it).findViewById<View>(R.id.chk_bookmark).visibility == View.VISIBLE })

        // Row 2 is Tomato Soup, the recipe whose status is read back below as recipe 1.
        row(grid(f), 2).performClick()
        val details = screen<RecipeDetailsFragment>()
        assertEquals("Tomato Soup", details.requireArguments().getParcelable<RecipeWithRecipeStatus>("recipe")!!.recipe!!.title)
        assertEquals("Soups (3)", home.supportActionBar!!.title.toString())
        val saved = observed(f.homeVM.getRecipeById(1))
        waitFor("read") { saved.value?.recipeStatus?.isRead == true }
        // Opening marks the recipe read without setting a bookmark.
        assertEquals(false, saved.value!!.recipeStatus!!.isBookMarked)
    }

    @Test
    fun `unread titles are bold, the box shows and saves the bookmark, and opening keeps it`() {
        launch()
        val f = openCategory(2, "Rice and Curry", 3)
        // Recipe 4 gets a status that is unread and not bookmarked; recipe 5 gets a bookmarked
        // one.
        f.homeVM.updateReadRecipe(4, false)
        f.homeVM.bookmarkRecipe(5, true)
        waitFor("statuses") { status(f, 4) != null && status(f, 5) != null }
        // 6 has no status yet: neither bold nor bookmarked; bookmarking 5 left it unread
        assertEquals(listOf(Triple("Lentil Curry", false, false), Triple("Coconut Rice", true, true), Triple("Chicken Curry", true, false)), shown(f))

        row(grid(f), 2).findViewById<CheckBox>(R.id.chk_bookmark).performClick()
        waitFor("bookmarked") { status(f, 4)!!.isBookMarked }
        // Bookmarking leaves the read flag as it was.
        assertEquals(false, status(f, 4)!!.isRead)
        row(grid(f), 1).findViewById<CheckBox>(R.id.chk_bookmark).performClick()
        waitFor("unbookmarked") { !status(f, 5)!!.isBookMarked }

        // opening it marks it read and keeps its bookmark
        val saved = observed(f.homeVM.getRecipeById(4))
        row(grid(f), 2).performClick()
        waitFor("read") { saved.value?.recipeStatus?.isRead == true }
        assertTrue(saved.value!!.recipeStatus!!.isBookMarked)
    }

    @Test
    fun `a category without recipes shows the empty state and a count of 0`() {
        launch()
        // Category 99 has no recipes on the test backend, so openCategory waits for 0.
        val f = openCategory(99, "Empty", 0)
        waitFor("the empty state") { f.requireView().findViewById<View>(R.id.emptyList).visibility == View.VISIBLE }
        assertEquals("Empty (0)", home.supportActionBar!!.title.toString())
    }
}
