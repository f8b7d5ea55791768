/*
 * Holds the navigation action to the recipe details screen; the private constructor leaves only
 * the companion factory usable.
 */
package com.renlavo.habun.ui.main.myrecipes

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.renlavo.habun.R

class MySelectedRecipesFragmentDirections private constructor() {
  companion object {
    fun actionRecipesFragmentToRecipeDetailsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_recipesFragment_to_recipeDetailsFragment)
  }
}
