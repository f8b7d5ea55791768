/*
 * Builds the navigation action from this screen to recipe details; the private constructor leaves
 * the companion factory as the only entry point.
 */
package com.renlavo.habun.ui.main.boomarks

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.renlavo.habun.R

class BookmarksFragmentDirections private constructor() {
  companion object {
    fun actionRecipesFragmentToRecipeDetailsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_recipesFragment_to_recipeDetailsFragment)
  }
}
