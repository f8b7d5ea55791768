/*
 * Navigation directions for the home screen. Each companion function wraps one action id in an
 * ActionOnlyNavDirections with no arguments, covering five destinations. The private constructor
 * leaves the companion functions as the only entry point. HomeFragment navigates by raw action ids
 * and passes its arguments in Bundles instead.
 */
package com.renlavo.habun.ui.main.home

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.renlavo.habun.R

class HomeFragmentDirections private constructor() {
  companion object {
    fun actionHomeFragmentToArticlesFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_homeFragment_to_articlesFragment)

    fun actionHomeFragmentToMySelectedRecipesFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_homeFragment_to_mySelectedRecipesFragment)

    fun actionHomeFragmentToRecipesFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_homeFragment_to_recipesFragment)

    fun actionHomeFragmentToSearchFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_homeFragment_to_searchFragment)

    fun actionHomeFragmentToShoppingListFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_homeFragment_to_shoppingListFragment)
  }
}
