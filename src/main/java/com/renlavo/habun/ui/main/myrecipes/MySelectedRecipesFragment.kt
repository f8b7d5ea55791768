/*
 * Shows the recipes of one MyCategory, reusing the grid, adapter and click handling inherited from
 * RecipesFragment. It reads the category from the fragment arguments, titles the action bar with
 * it, lays out the recycler as a spaced grid and registers the fragment for item and bookmark
 * clicks. It then observes homeVM's recipes for that category and hands each emitted list to
 * loadRecipes.
 */
package com.renlavo.habun.ui.main.myrecipes

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renlavo.habun.R
import com.renlavo.habun.data.models.MyCategory
import com.renlavo.habun.ui.main.HomeActivity
import com.renlavo.habun.ui.main.recipes.RecipesFragment
import kotlinx.coroutines.launch
import unnamed.GridSpacingItemDecoration

class MySelectedRecipesFragment : RecipesFragment() {

    // Data members
    private var myCategory: MyCategory? = null

    // Overridden methods
    @SuppressLint("UseRequireInsteadOfGet")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Retrieve MyCategory
        arguments?.let {
            myCategory = it.getParcelable("myCategory")
        }

        // Without a category nothing below runs, so the recycler gets no layout manager or adapter
        // and no data is requested.
        if (myCategory == null)
            return

        // Setup actionbar
        (activity as HomeActivity).supportActionBar?.title = myCategory!!.categoryName

        // Setup recyclerview
        view.findViewById<RecyclerView>(R.id.rv_recipes).layoutManager =
            GridLayoutManager(context, resources.getInteger(R.integer.grid_span_count))

        // adapter is inherited from RecipesFragment, so the parent's loadRecipes fills this same
        // instance.
        view.findViewById<RecyclerView>(R.id.rv_recipes).adapter = adapter

        val spacing = resources.getDimensionPixelSize(R.dimen.grid_spacing)

        // The span count must match the GridLayoutManager above.
        view.findViewById<RecyclerView>(R.id.rv_recipes).addItemDecoration(
            GridSpacingItemDecoration(resources.getInteger(R.integer.grid_span_count), spacing, true)
        )

        // Setup listeners
        adapter.onItemClickedListener = this
        // Compiles only because the fragment implements both AdapterRecipes listener interfaces
        // through RecipesFragment.
        adapter.onMarkAsBookMarkClickListener = this

        // Load recipes
        viewLifecycleOwner.lifecycleScope.launch {
            // The observer is tied to viewLifecycleOwner, so it stops when the view is destroyed;
            // each emission retitles the bar with the count, e.g. a category named Soups with 3
            // recipes reads "Soups (3)".
            homeVM.getAllRecipesForMyCategory(myCategory!!).observe(viewLifecycleOwner, {
                (activity as HomeActivity).supportActionBar?.title =
                    myCategory!!.categoryName + " (${it.size})"

                loadRecipes(it)
            })
        }

    }


}
