/*
 * Gives the navigation direction from search to recipe details, with no arguments. The private
 * constructor leaves only the companion factory.
 */
package com.renlavo.habun.ui.main.search

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.renlavo.habun.R

class SearchFragmentDirections private constructor() {
  companion object {
    fun actionSearchFragmentToRecipeDetailsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_searchFragment_to_recipeDetailsFragment)
  }
}
