/*
 * Builds the navigation directions for the recipes-to-details action without arguments; the
 * fragment itself navigates by action id with its own Bundle.
 */
package com.renlavo.habun.ui.main.recipes

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.renlavo.habun.R

class RecipesFragmentDirections private constructor() {
  companion object {
    public fun actionRecipesFragmentToRecipeDetailsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_recipesFragment_to_recipeDetailsFragment)
  }
}
