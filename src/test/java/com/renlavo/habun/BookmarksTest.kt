/*
 * Checks the bookmarks screen through the ScreenTest helpers: bookmarked recipes are listed,
 * unticking one removes it, and opening one keeps the Bookmarks title.
 */
package com.renlavo.habun

import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.renlavo.habun.ui.main.boomarks.BookmarksFragment
import com.renlavo.habun.ui.main.viewrecipe.RecipeDetailsFragment
import org.junit.Assert.assertEquals
import org.junit.Test

class BookmarksTest : ScreenTest() {

    @Test
    fun `bookmarks lists the bookmarked recipes, drops an unticked one and opens one titled Bookmarks`() {
        launch()
        val soups = openCategory(1, "Soups", 3)
        soups.homeVM.bookmarkRecipe(1, true)
        soups.homeVM.bookmarkRecipe(2, true)
        // A read-state change, not a bookmark, so the list below must still hold just two titles.
        soups.homeVM.updateReadRecipe(3, false)
        nav.navigate(R.id.bookmarksFragment)
        val f = screen<BookmarksFragment>()
        waitFor("two bookmarks") { f.adapter.list.map { it.recipe!!.title } == listOf("Chicken Stock", "Tomato Soup") }
        assertEquals("Bookmarks", home.supportActionBar!!.title.toString())

        val grid = f.requireView().findViewById<RecyclerView>(R.id.rv_recipes)
        // Unticking the first row's checkbox must remove that recipe from the adapter's list.
        row(grid, 0).findViewById<CheckBox>(R.id.chk_bookmark).performClick()
        waitFor("one bookmark") { f.adapter.list.map { it.recipe!!.title } == listOf("Tomato Soup") }

        row(grid, 0).performClick()
        screen<RecipeDetailsFragment>()
        assertEquals("Bookmarks", home.supportActionBar!!.title.toString())
    }
}
