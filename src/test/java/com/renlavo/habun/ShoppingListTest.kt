/*
 * Tests the shopping-list screen. Lists and items are created through the home view model, each
 * insert awaited, and then the screen is opened by navigation. Rows are found by their texts.
 * Saved state is read from the adapter's list, which the screen refreshes after a save, so most
 * checks poll it. Dialogs, toasts and the popup menu are driven through Robolectric shadows. The
 * activity controller is kept, so a test can recreate the activity and go on reading the new one.
 */
package com.renlavo.habun

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Paint
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.renlavo.habun.data.models.RecipeWithRecipeStatus
import com.renlavo.habun.data.models.ShoppingList
import com.renlavo.habun.data.models.ShoppingListItem
import com.renlavo.habun.ui.main.HomeActivity
import com.renlavo.habun.ui.main.shoppinglist.AdapterShoppingList
import com.renlavo.habun.ui.main.shoppinglist.BottomSheetEditShoppingItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast

class ShoppingListTest : AppTest() {

    /**
     * The controller is kept instead of the activity so that recreate() can be called; the getter
     * below then returns the rebuilt activity.
     */
    private val controller by lazy { Robolectric.buildActivity(HomeActivity::class.java).setup() }
    private val home get() = controller.get()
    private val nav get() = home.findNavController(R.id.nav_host_fragment)
    private val lists get() = home.findViewById<RecyclerView>(R.id.listOfShoppings)

    /** Adds items to a recipe's list as ticking its ingredients does, one after the other. */
    private fun add(recipeId: Int, title: String, vararg items: String) = items.forEach {
        // Each insert's job is awaited before the next starts, so the items are stored in the
        // order given; the first test expects that order back.
        val job = home.homeVM.insertShoppingList(ShoppingList(recipeId, title, recipeId), ShoppingListItem(null, -1, it))
        waitFor("the insert") { job.isCompleted }
    }

    private fun openLists(count: Int) {
        nav.navigate(R.id.shoppingListFragment)
        // Safe calls because the list view and its adapter may not exist yet right after
        // navigating.
        waitFor("$count lists") { lists?.adapter?.itemCount == count }
    }

    /** The list's lists as shown: title, then its items. */
    private fun shown(): List<List<String>> {
        layout(lists)
        // Drops the row's button labels and empty texts, so a row reads as its title followed by
        // its items, for example ["Chicken Curry", "• 500 g chicken"].
        return (0 until lists.childCount).map { i -> texts(lists.getChildAt(i)).filter { it !in setOf("More", "Edit", "Delete", "") } }
    }

    private fun row(title: String): View {
        layout(lists)
        // single() throws when no row or more than one row has this title; some waits rely on that
        // throw.
        return (0 until lists.childCount).map { lists.getChildAt(it) }.single { texts(it).first() == title }
    }

    private fun item(list: String, itemTitle: String): View {
        val items = row(list).findViewById<RecyclerView>(R.id.listShoppingItems)
        // Searches the nested item list of the row; the outer layout in row() has already laid it
        // out.
        return (0 until items.childCount).map { items.getChildAt(it) }.single { texts(it).contains(itemTitle) }
    }

    private fun saved(list: String) =
        (lists.adapter as AdapterShoppingList).list.single { it.shoppingList!!.title == list }.listItems!!

    private fun answer(message: Int, button: Int) {
        // Checks that the latest dialog shows the expected message string, presses the given
        // button and waits until the dialog is gone.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(home.getString(message), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(button).performClick()
        waitFor("the dialog to close") { !dialog.isShowing }
    }

    private fun chooseFromMenu(list: String, action: Int) {
        row(list).findViewById<Button>(R.id.btnMoreActions).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // Calls the popup's click listener directly with the chosen menu item, since the shadow
        // exposes the listener.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(action))
    }

    @Test
    fun `shopping lists show their items, and ticking one strikes it through and saves it`() {
        val start = System.currentTimeMillis()
        add(1, "Tomato Soup", "• 6 ripe tomatoes", "• 1 onion, chopped")
        add(4, "Chicken Curry", "• 500 g chicken")
        openLists(2)
        // each list is stamped with the time it was made
        assertTrue((lists.adapter as AdapterShoppingList).list.all { it.shoppingList!!.createdAt!! in start..System.currentTimeMillis() })
        // Compared as a set because the order of the two lists is not fixed.
        assertEquals(setOf(listOf("Tomato Soup", "• 6 ripe tomatoes", "• 1 onion, chopped"), listOf("Chicken Curry", "• 500 g chicken")), shown().toSet())

        val before = lists.adapter
        item("Tomato Soup", "• 1 onion, chopped").findViewById<CheckBox>(R.id.chkShoppingItem).performClick()
        val title = item("Tomato Soup", "• 1 onion, chopped").findViewById<TextView>(R.id.txtShoppingItemTitle)
        // The strike-through is applied as soon as the item is clicked, before anything is saved.
        assertTrue(title.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG != 0)
        // A new adapter instance signals that the screen reloaded after the save.
        waitFor("the saved tick") { lists.adapter !== before }
        // Items keep their insert order: the first is still unticked and the second, the one just
        // clicked, is ticked.
        assertEquals(listOf(false, true), saved("Tomato Soup").map { it.hasPurchased })
        // The item is looked up again, since the rows were rebuilt by the reload.
        assertTrue(item("Tomato Soup", "• 1 onion, chopped").findViewById<CheckBox>(R.id.chkShoppingItem).isChecked)
    }

    @Test
    fun `tapping a ticked item's title unticks it`() {
        add(1, "Tomato Soup", "• 6 ripe tomatoes")
        openLists(1)
        item("Tomato Soup", "• 6 ripe tomatoes").findViewById<CheckBox>(R.id.chkShoppingItem).performClick()
        waitFor("the tick") { saved("Tomato Soup").single().hasPurchased == true }
        // Clicking the title of a ticked item, not its checkbox, is what is tested to untick it.
        item("Tomato Soup", "• 6 ripe tomatoes").findViewById<TextView>(R.id.txtShoppingItemTitle).performClick()
        val row = item("Tomato Soup", "• 6 ripe tomatoes")
        assertFalse(row.findViewById<CheckBox>(R.id.chkShoppingItem).isChecked)
        assertEquals(0, row.findViewById<TextView>(R.id.txtShoppingItemTitle).paintFlags and Paint.STRIKE_THRU_TEXT_FLAG)
        waitFor("the untick") { saved("Tomato Soup").single().hasPurchased == false }
    }

    @Test
    fun `editing an item's title saves it, and an empty title is refused with a dialog`() {
        add(1, "Tomato Soup", "• 1 onion")
        openLists(1)
        item("Tomato Soup", "• 1 onion").findViewById<Button>(R.id.btnEditTitle).performClick()
        // The condition is true at once; only the wait itself is needed here, so the sheet's
        // fragment is added before it is looked up.
        waitFor { true }
        // The sheet belongs to the child fragment manager of the nav host's current fragment, not
        // to the activity's manager.
        val fragment = home.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment!!
        val sheet = fragment.childFragmentManager.findFragmentByTag(BottomSheetEditShoppingItem.TAG) as BottomSheetEditShoppingItem
        val field = sheet.dialog!!.findViewById<EditText>(R.id.etTitle)
        assertEquals("• 1 onion", field.text.toString())

        field.setText("")
        sheet.dialog!!.findViewById<Button>(R.id.btnCreate).performClick()
        answer(R.string.text_cannt_be_empty, DialogInterface.BUTTON_POSITIVE)
        // After the refusal is confirmed, the sheet must stay open with the edit still possible.
        assertTrue(sheet.dialog!!.isShowing)

        field.setText("• 2 onions")
        sheet.dialog!!.findViewById<Button>(R.id.btnCreate).performClick()
        assertEquals(home.getString(R.string.msg_successfully_updated), ShadowToast.getTextOfLatestToast())
        waitFor("the saved title") { saved("Tomato Soup").map { it.title } == listOf("• 2 onions") }
        // A successful save both shows a toast and removes the sheet.
        assertFalse(sheet.isAdded)

        // a sheet that the system recreates, which has lost its item, closes
        waitFor("the edited row") { runCatching { item("Tomato Soup", "• 2 onions") }.isSuccess }
        item("Tomato Soup", "• 2 onions").findViewById<Button>(R.id.btnEditTitle).performClick()
        waitFor { true }
        // Destroys and rebuilds the activity while the sheet is open.
        controller.recreate()
        waitFor("the lists again") { lists?.adapter?.itemCount == 1 }
        // The nav host's fragment is rebuilt too, so it is looked up afresh from the new activity.
        val restored = home.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment!!
        waitFor("the sheet to close") { restored.childFragmentManager.findFragmentByTag(BottomSheetEditShoppingItem.TAG) == null }
    }

    @Test
    fun `deleting an item asks first, and the list goes with its last item`() {
        add(1, "Tomato Soup", "• 6 ripe tomatoes", "• 1 onion")
        openLists(1)
        item("Tomato Soup", "• 1 onion").findViewById<Button>(R.id.btnDeleteItem).performClick()
        // Cancelling first: the item must survive, since the next line finds it again and single()
        // would throw otherwise.
        answer(R.string.msg_are_sure_you_want_to_delete, DialogInterface.BUTTON_NEGATIVE)
        item("Tomato Soup", "• 1 onion").findViewById<Button>(R.id.btnDeleteItem).performClick()
        answer(R.string.msg_are_sure_you_want_to_delete, DialogInterface.BUTTON_POSITIVE)
        assertEquals(home.getString(R.string.msg_deleted_successfully), ShadowToast.getTextOfLatestToast())
        waitFor("one item left") { saved("Tomato Soup").map { it.title } == listOf("• 6 ripe tomatoes") }

        item("Tomato Soup", "• 6 ripe tomatoes").findViewById<Button>(R.id.btnDeleteItem).performClick()
        answer(R.string.msg_are_sure_you_want_to_delete, DialogInterface.BUTTON_POSITIVE)
        // Deleting the last item removes the whole list; the screen then shows its empty view and
        // hides the list.
        waitFor("no list") { home.findViewById<View>(R.id.emptyList).visibility == View.VISIBLE }
        assertEquals(View.GONE, lists.visibility)
    }

    @Test
    fun `deleting a list from its menu asks first and takes its items with it`() {
        add(1, "Tomato Soup", "• 6 ripe tomatoes", "• 1 onion")
        add(4, "Chicken Curry", "• 500 g chicken")
        openLists(2)
        chooseFromMenu("Tomato Soup", R.id.shoppinglist_action_delete)
        answer(R.string.msg_are_sure_you_want_to_delete_shopping_list, DialogInterface.BUTTON_POSITIVE)
        waitFor("one list") { lists.adapter!!.itemCount == 1 }
        assertEquals(listOf(listOf("Chicken Curry", "• 500 g chicken")), shown())
        // a new list for the same recipe starts empty: none of the old items come back
        add(1, "Tomato Soup", "• salt")
        // Waits for both the second list and its item, because the list can appear before its
        // items load.
        waitFor("the new list with its item") { lists.adapter!!.itemCount == 2 && saved("Tomato Soup").isNotEmpty() }
        assertEquals(listOf("• salt"), saved("Tomato Soup").map { it.title })
    }

    @Test
    fun `sharing a list sends its title, a rule and its items to a chooser`() {
        add(1, "Tomato Soup", "• 6 ripe tomatoes", "• 1 onion")
        openLists(1)
        chooseFromMenu("Tomato Soup", R.id.shoppinglist_action_share)
        val chooser = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("text/plain", send.type)
        // The text starts with the list title, a line of fifteen equals signs, a blank line, one
        // item per line and a blank line; startsWith allows more text after that.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("Tomato Soup\n===============\n\n• 6 ripe tomatoes\n• 1 onion\n\n"))
    }

    @Test
    fun `a list's menu opens its recipe`() {
        // The sync stores the recipe that the list's menu opens.
        sync()
        add(4, "Chicken Curry", "• 500 g chicken")
        openLists(1)
        chooseFromMenu("Chicken Curry", R.id.shoppinglist_action_view_recipe)
        waitFor("the recipe") { nav.currentDestination!!.id == R.id.recipeDetailsFragment }
        val recipe = nav.currentBackStackEntry!!.arguments!!.getParcelable<RecipeWithRecipeStatus>("recipe")!!
        // The recipe opened is the one whose id the list was created with.
        assertEquals(4, recipe.recipe!!.id)
    }
}
