/*
 * Builds the navigation requests that the recipe details screen can hand to a NavController. Each
 * companion function wraps one action id from the generated resources in an
 * ActionOnlyNavDirections, so none carries arguments and the navigation graph decides where each
 * id leads.
 */
package com.renlavo.habun.ui.main.viewrecipe

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.renlavo.habun.R

/**
 * The private constructor leaves the companion functions as the only way in.
 */
class RecipeDetailsFragmentDirections private constructor() {
  companion object {
    fun actionRecipeDetailsFragmentSelf(): NavDirections =
        ActionOnlyNavDirections(R.id.action_recipeDetailsFragment_self)

    fun actionRecipeDetailsFragmentToBookmarksFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_recipeDetailsFragment_to_bookmarksFragment)

    fun actionRecipeDetailsFragmentToHomeFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_recipeDetailsFragment_to_homeFragment)

    fun actionRecipeDetailsFragmentToMySelectedRecipesFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_recipeDetailsFragment_to_mySelectedRecipesFragment)

    fun actionRecipeDetailsFragmentToShoppingListFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_recipeDetailsFragment_to_shoppingListFragment)
  }
}
