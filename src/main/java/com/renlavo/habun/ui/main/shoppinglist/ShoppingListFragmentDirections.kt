/*
 * Gives a typed NavDirections for the action from the shopping list screen to recipe details, with
 * no arguments attached.
 */
package com.renlavo.habun.ui.main.shoppinglist

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.renlavo.habun.R

class ShoppingListFragmentDirections private constructor() {
  companion object {
    fun actionShoppingListFragmentToRecipeDetailsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_shoppingListFragment_to_recipeDetailsFragment)
  }
}
