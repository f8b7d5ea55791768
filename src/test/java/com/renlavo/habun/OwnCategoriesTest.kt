/*
 * Drives the user's own categories through HomeActivity's screens: creating, renaming and deleting
 * them, and linking recipes to them from a recipe's details. The checks read the home screen's
 * category row and the add-to-categories sheet after each change. Helpers open the new-category
 * sheet through the home menu handler and fill its title, and open the add-to-categories sheet
 * from a details screen. Database results reach the views asynchronously, so every check after a
 * write waits with waitFor instead of asserting at once.
 */
package com.renlavo.habun

import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.DefaultTaskExecutor
import androidx.recyclerview.widget.RecyclerView
import com.renlavo.habun.data.models.MyCategory
import com.renlavo.habun.data.models.MyCategorySelectedRecipe
import com.renlavo.habun.ui.main.home.HomeFragment
import com.renlavo.habun.ui.main.mycategories.BottomSheetMyCategories
import com.renlavo.habun.ui.main.mycategories.BottomSheetNewCategory
import com.renlavo.habun.ui.main.myrecipes.MySelectedRecipesFragment
import com.renlavo.habun.ui.main.viewrecipe.RecipeDetailsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowToast

class OwnCategoriesTest : ScreenTest() {

    private fun homeRow(h: HomeFragment) = h.requireView().findViewById<RecyclerView>(R.id.rv_my_categories)

    /**
     * Returns no categories while groupTopLayout is hidden, so a hidden row that still holds old
     * items reads as empty; otherwise each entry is the first text of a row, for example
     * "Weeknight (0)" for a title with no linked recipe.
     */
    private fun ownCategories(h: HomeFragment): List<String> {
        val group = h.requireView().findViewById<View>(R.id.groupTopLayout)
        return if (group.visibility != View.VISIBLE) emptyList() else rows(homeRow(h)).map { it.first() }
    }

    /** Opens the new-category sheet from the home menu and submits [title]; returns the sheet. */
    private fun submitNew(h: HomeFragment, title: String): BottomSheetNewCategory {
        // Calls the fragment's menu handler directly with the add-category item, as a tap on that
        // menu item would.
        h.onOptionsItemSelected(RoboMenuItem(R.id.action_add_mycategory))
        // sheet() waits until the dialog is showing, so the title field and button exist before
        // submit fills them.
        return sheet<BottomSheetNewCategory>(h, BottomSheetNewCategory.TAG).also { submit(it, title) }
    }

    /**
     * The same sheet serves both creating and editing, so this helper is used for both; only its
     * button text and toast change.
     */
    private fun submit(sheet: BottomSheetNewCategory, title: String) {
        sheet.dialog!!.findViewById<EditText>(R.id.etTitle).setText(title)
        sheet.dialog!!.findViewById<Button>(R.id.btnCreate).performClick()
    }

    private fun addToCategoriesSheet(details: RecipeDetailsFragment): BottomSheetMyCategories {
        details.onOptionsItemSelected(RoboMenuItem(R.id.action_add_to_category))
        return sheet(details, BottomSheetMyCategories.TAG)
    }

    private fun sheetList(sheet: BottomSheetMyCategories) = sheet.dialog!!.findViewById<RecyclerView>(R.id.listMyCategories)

    @Test
    fun `a new category shows in the home row, takes a recipe from its details and opens its recipes`() {
        launch()
        val h = screen<HomeFragment>()
        // The group starts hidden because no own category exists yet.
        assertEquals(View.GONE, h.requireView().findViewById<View>(R.id.groupTopLayout).visibility)
        submitNew(h, "Weeknight")
        assertEquals("Created successfully", ShadowToast.getTextOfLatestToast())
        // A fresh category counts 0 recipes.
        waitFor("the row") { ownCategories(h) == listOf("Weeknight (0)") }

        // Category 1, "Soups", has three recipes from the test backend, and Chicken Stock is one
        // of them.
        val details = openRecipe(openCategory(1, "Soups", 3), "Chicken Stock")
        val sheet = addToCategoriesSheet(details)
        // Only the one category made above can be listed, so one row is expected.
        waitFor("the sheet's list") { sheetList(sheet).adapter?.itemCount == 1 }
        val box = row(sheetList(sheet), 0).findViewById<CheckBox>(R.id.chkCategory)
        assertEquals("Weeknight", box.text.toString())
        // Ticking alone saves nothing; the change is applied by Done, which shows the toast
        // checked next.
        box.performClick()
        sheet.dialog!!.findViewById<View>(R.id.btnDone).performClick()
        assertEquals("Changes applied successfully", ShadowToast.getTextOfLatestToast())

        // With inclusive false the home destination stays on the back stack and becomes the shown
        // screen again.
        nav.popBackStack(R.id.homeFragment, false)
        // Home is looked up again rather than reusing h, because the view h showed can be replaced
        // on the way back.
        val back = screen<HomeFragment>()
        waitFor("the count") { ownCategories(back) == listOf("Weeknight (1)") }
        row(homeRow(back), 0).performClick()
        val mine = screen<MySelectedRecipesFragment>()
        waitFor("its recipes") { mine.adapter.itemCount == 1 }
        assertEquals("Chicken Stock", mine.adapter.list.single().recipe!!.title)
        // The linked recipe is the one whose details were open, recipe 2.
        assertEquals(2, mine.adapter.list.single().recipe!!.id)
        // Opening the category puts its row text, title and count together, into the action bar.
        assertEquals("Weeknight (1)", home.supportActionBar!!.title.toString())
    }

    @Test
    fun `the sheet refuses an empty title and one over 25 characters with a dialog and takes 25`() {
        launch()
        val h = screen<HomeFragment>()
        // submitNew returns the sheet, so each later try goes into the same dialog.
        val sheet = submitNew(h, "")
        assertEquals("The title cannot be empty", latestAlert().message())
        latestAlert().click()
        submit(sheet, "x".repeat(26))
        assertEquals("The title must be 25 characters or fewer", latestAlert().message())
        latestAlert().click()
        // Neither refusal dismissed the sheet, so the next submit still reaches it.
        assertTrue(sheet.dialog!!.isShowing)

        // Exactly 25 characters is accepted where 26 was refused.
        submit(sheet, "y".repeat(25))
        waitFor("the row") { ownCategories(h) == listOf("y".repeat(25) + " (0)") }
    }

    @Test
    fun `a new category is saved even when its sheet is gone before the database runs the write`() {
        launch()
        val h = screen<HomeFragment>()
        val held = mutableListOf<Runnable>()
        // Swaps in an executor that holds disk-IO work instead of running it, so the category
        // write can only run after the sheet is gone.
        ArchTaskExecutor.getInstance().setDelegate(object : DefaultTaskExecutor() {
            // Synchronized because the executor can be called from another thread while the
            // finally block reads the list.
            override fun executeOnDiskIO(runnable: Runnable) = synchronized(held) { held += runnable }
        })
        try {
            submitNew(h, "Late")
            // Waits for the sheet to be removed while its write is still queued.
            waitFor("the sheet gone") { h.childFragmentManager.findFragmentByTag(BottomSheetNewCategory.TAG) == null }
        } finally {
            // Restoring the default delegate first means the replayed runnables go to the real
            // disk executor; running this in finally keeps held writes from leaking into later
            // tests if the wait fails.
            ArchTaskExecutor.getInstance().setDelegate(null)
            synchronized(held) { held.forEach { ArchTaskExecutor.getInstance().executeOnDiskIO(it) } }
        }
        // The row appears only if the queued write did not need the sheet to still exist.
        waitFor("the row") { ownCategories(h) == listOf("Late (0)") }
    }

    @Test
    fun `edit from the home row opens the sheet filled in and updates the same category`() {
        launch()
        val h = screen<HomeFragment>()
        submitNew(h, "Lunch")
        waitFor("the row") { ownCategories(h) == listOf("Lunch (0)") }
        // The edit button of a row opens the same new-category sheet, filled with that row's
        // category.
        row(homeRow(h), 0).findViewById<View>(R.id.btnEdit).performClick()
        val sheet = sheet<BottomSheetNewCategory>(h, BottomSheetNewCategory.TAG)
        assertEquals("Lunch", sheet.dialog!!.findViewById<EditText>(R.id.etTitle).text.toString())
        assertEquals("Update", sheet.dialog!!.findViewById<Button>(R.id.btnCreate).text.toString())
        submit(sheet, "Dinner")
        assertEquals("Updated successfully", ShadowToast.getTextOfLatestToast())
        waitFor("the new name") { ownCategories(h) == listOf("Dinner (0)") }

        // a sheet that the system recreates still edits the same category
        row(homeRow(h), 0).findViewById<View>(R.id.btnEdit).performClick()
        // Waits for the sheet to show before recreating, so it is part of the saved state.
        sheet<BottomSheetNewCategory>(h, BottomSheetNewCategory.TAG)
        // recreate rebuilds the activity; home is reassigned so nav, current and screen use the
        // new instance.
        home = controller.recreate().get()
        val again = screen<HomeFragment>()
        // The restored sheet belongs to the new home fragment, so it is looked up there.
        submit(sheet(again, BottomSheetNewCategory.TAG), "Supper")
        waitFor("the newer name") { ownCategories(again) == listOf("Supper (0)") }
        // One MyCategory after two edits means both renames changed the same category rather than
        // adding one.
        assertEquals(1, count("MyCategory"))
    }

    @Test
    fun `delete asks first - no keeps the category, yes removes it and hides the row`() {
        launch()
        val h = screen<HomeFragment>()
        submitNew(h, "Party")
        waitFor("the row") { ownCategories(h) == listOf("Party (0)") }
        row(homeRow(h), 0).findViewById<View>(R.id.btnDelete).performClick()
        assertEquals("Are you sure you want to delete this category?", latestAlert().message())
        // The negative button must leave the category as it was; the check runs without waiting
        // because nothing should change.
        latestAlert().click(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(listOf("Party (0)"), ownCategories(h))

        row(homeRow(h), 0).findViewById<View>(R.id.btnDelete).performClick()
        latestAlert().click()
        assertEquals("Deleted successfully", ShadowToast.getTextOfLatestToast())
        // Deleting the last category hides groupTopLayout, which ownCategories reads as empty.
        waitFor("the row hidden") { ownCategories(h).isEmpty() }
    }

    @Test
    fun `the add-to-my-categories sheet ticks the linked categories and unlinks an unticked one`() {
        launch()
        val details = openRecipe(openCategory(1, "Soups", 3), "Tomato Soup")
        val sheet = addToCategoriesSheet(details)
        // No own category exists yet, so the sheet shows its empty state first.
        waitFor("the empty state") { sheet.dialog!!.findViewById<View>(R.id.txtEmpty).visibility == View.VISIBLE }
        // Uses the sheet's view model directly to make categories 1 and 2 and link both to one
        // recipe, so both boxes should come up ticked.
        sheet.myCategoryVM.addNewCategory(MyCategory(1, "A"))
        sheet.myCategoryVM.addNewCategory(MyCategory(2, "B"))
        sheet.myCategoryVM.addRecipeToCategories(listOf(MyCategorySelectedRecipe(null, 1, 1), MyCategorySelectedRecipe(null, 2, 1)))
        waitFor("both ticked") {
            sheetList(sheet).adapter?.itemCount == 2 && (0..1).all { row(sheetList(sheet), it).findViewById<CheckBox>(R.id.chkCategory).isChecked }
        }
        // Unticks row 0 and applies the change with Done.
        row(sheetList(sheet), 0).findViewById<CheckBox>(R.id.chkCategory).performClick()
        sheet.dialog!!.findViewById<View>(R.id.btnDone).performClick()

        nav.popBackStack(R.id.homeFragment, false)
        val h = screen<HomeFragment>()
        // Sorted because the test does not rely on row order; A ending with 0 shows that row 0 was
        // A.
        waitFor("the counts") { ownCategories(h).sorted() == listOf("A (0)", "B (1)") }
    }
}
