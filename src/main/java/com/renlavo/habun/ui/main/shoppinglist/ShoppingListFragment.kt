/*
 * Shows the saved shopping lists from HomeVM in a RecyclerView and sends list-level and item-level
 * actions from the adapter back into HomeVM. homeVM is lateinit and is set in onCreate, so it must
 * run before onViewCreated starts observing. Each emission of lists builds a new
 * AdapterShoppingList and wires this fragment's callbacks into it. A null or empty result swaps
 * the list for the empty-state view. Deletes go through a yes/no dialog, title edits through a
 * bottom sheet, and viewing a recipe navigates with the recipe in the arguments.
 */
package com.renlavo.habun.ui.main.shoppinglist

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.renlavo.habun.R
import com.renlavo.habun.base.BaseFragment
import com.renlavo.habun.data.models.ShoppingListItem
import com.renlavo.habun.data.models.ShoppingListWithItems
import com.renlavo.habun.ui.main.HomeVM
import kotlinx.android.synthetic.main.fragment_shopping_list.*
import unnamed.showToast
import unnamed.showYesNoDialog

class ShoppingListFragment : BaseFragment(R.layout.fragment_shopping_list), AdapterShoppingList.OnMoreActionsListener {

private lateinit var homeVM: HomeVM

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        homeVM = getViewModel(HomeVM::class.java)
    }

    override fun onViewRecipeClicked(item: ShoppingListWithItems) {
        // Both shoppingList and its recipeId are force-unwrapped, so a list without a recipe
        // throws here before any lookup starts.
        homeVM.getRecipeById(item.shoppingList!!.recipeId!!).observe(viewLifecycleOwner, {
            // Navigation runs inside the observer, so it happens once the recipe arrives, under
            // the argument key "recipe".
            findNavController().navigate(R.id.action_shoppingListFragment_to_recipeDetailsFragment, bundleOf("recipe" to it))
        })
    }
    override fun onDeleteShoppingListClicked(item: ShoppingListWithItems) {
        // Removal and the toast happen only on the positive button; the other button just closes
        // the dialog.
        context?.showYesNoDialog(R.string.msg_are_sure_you_want_to_delete_shopping_list, { dialog, id ->
            homeVM.removeShoppingList(item.shoppingList!!.id!!)
            context?.showToast(R.string.msg_deleted_successfully)
            dialog.dismiss()
        }, { dialog, id ->
            dialog.dismiss()
        })
    }

    override fun onShareShoppingListClicked(item: ShoppingListWithItems) {
        // A null listItems shares nothing, while an empty list still shares the title, separator
        // and trailing text.
        item.listItems?.let {
            // Example: title "Weekly" with items "Milk" and "Eggs" gives
            // "Weekly\n===============\n\nMilk\nEggs\n\n" followed by the fixed trailing text.
            val message =
                item.shoppingList!!.title + "\n===============\n\n" + it.map { it.title }.joinToString(
                    "\n"
                ) + "\n\n" + "\u0d86\u0dba\u0dd4\u0db6\u0ddd\u0dc0\u0db1\u0dca, Shopping List \u0dc3\u0dc4 \u0db1\u0dc0 \u0dc0\u0da7\u0dca\u0da7\u0ddd\u0dbb\u0dd4 \u0dc3\u0daf\u0dc4\u0dcf \u0d85\u0db4\u0d9c\u0dda Mobile App \u0d91\u0d9a Download \u0d9a\u0dbb\u0d9c\u0db1\u0dca\u0db1 https://play.google.com/store/apps/details?id=com.example.app"
            share(message)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        listOfShoppings.layoutManager = LinearLayoutManager(context)
        listOfShoppings.hasFixedSize()

        // Every emission replaces the adapter outright instead of updating the current one.
        homeVM.getAllShoppingLists().observe(viewLifecycleOwner, {
            if (it.isNullOrEmpty()) {
                listOfShoppings.visibility = View.GONE
                emptyList.visibility = View.VISIBLE
            } else {
                emptyList.visibility = View.GONE
                listOfShoppings.visibility = View.VISIBLE
                AdapterShoppingList(it).apply {
                    onMoreActionsListener = this@ShoppingListFragment
                    // Function references let the adapter call these private handlers without a
                    // listener interface.
                    onShoppingListItemPurchasedStatusChanged = ::onPurchaseStatusChanged
                    onShoppingListItemEditClicked = ::onShoppingItemEditClick
                    onShoppingListItemDeleteClicked = ::onShoppingItemDeleteClick
                }.let { listOfShoppings.adapter = it }
            }
        })
    }

    /**
     * Saves the item exactly as the adapter passes it, without showing a confirmation.
     */
    private fun onPurchaseStatusChanged(item: ShoppingListItem) {
        homeVM.updateShoppingListItem(item)
    }

    private fun onShoppingItemEditClick(item: ShoppingListItem) {
        // The sheet is attached to childFragmentManager, and its callback saves the edited item
        // and confirms with a toast.
        BottomSheetEditShoppingItem.showModal(childFragmentManager, item, object : BottomSheetEditShoppingItem.OnItemTitleUpdatedListener {
            override fun onUpdatedTitle(shoppingListItem: ShoppingListItem) {
                homeVM.updateShoppingListItem(shoppingListItem)
                context?.showToast(R.string.msg_successfully_updated)
            }

        })
    }

    private fun onShoppingItemDeleteClick(item: ShoppingListItem) {
        context?.showYesNoDialog(R.string.msg_are_sure_you_want_to_delete, { dialog, _ ->
            homeVM.removeShoppingItem(item.shoppingListId, item)
            context?.showToast(R.string.msg_deleted_successfully)
            dialog.dismiss()
        }, { dialog, _ ->
            dialog.dismiss()
        })
    }

}
