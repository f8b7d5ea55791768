/*
 * Shows the bookmarked recipes in a grid, reusing the recipe list screen and adapter inherited
 * from RecipesFragment. It gives the shared rv_recipes list a grid layout, spacing and that
 * adapter, and registers itself for both item and bookmark clicks. It then observes the view
 * model's bookmarked-recipe results. Loading shows the progress bar; success hides it and hands
 * the data to loadRecipes; error hides it and logs the message.
 */
package com.renlavo.habun.ui.main.boomarks

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renlavo.habun.R
import com.renlavo.habun.base.Result
import com.renlavo.habun.ui.main.recipes.RecipesFragment
import kotlinx.coroutines.launch
import unnamed.GridSpacingItemDecoration

class BookmarksFragment : RecipesFragment() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The fragment's view is already set once onViewCreated runs, so view!! holds here; the
        // column count comes from the same grid_span_count resource the spacing uses.
        this.view!!.findViewById<RecyclerView>(R.id.rv_recipes).layoutManager = GridLayoutManager(context, resources.getInteger(R.integer.grid_span_count))
        this.view!!.findViewById<RecyclerView>(R.id.rv_recipes).adapter = adapter
        val spacing = resources.getDimensionPixelSize(R.dimen.grid_spacing)
        // The span count must match the GridLayoutManager above, or the spacing is computed for
        // the wrong number of columns.
        this.view!!.findViewById<RecyclerView>(R.id.rv_recipes).addItemDecoration(
            GridSpacingItemDecoration(resources.getInteger(R.integer.grid_span_count), spacing, true)
        )
        // The fragment itself is assigned as both listeners, so the inherited click handlers
        // respond to taps in this grid.
        adapter.onItemClickedListener = this
        adapter.onMarkAsBookMarkClickListener = this

        viewLifecycleOwner.lifecycleScope.launch {
            // The fragment, not viewLifecycleOwner, is passed as the lifecycle owner, so updates
            // are tied to the fragment's own lifecycle.
            homeVM.getAllBookmarkedRecipes().observe(this@BookmarksFragment) {
                when (it.status) {
                    Result.Status.LOADING -> {
                        this@BookmarksFragment.view!!.findViewById<ProgressBar>(R.id.progressBar).visibility =
                            View.VISIBLE
                    }
                    Result.Status.SUCCESS -> {
                        this@BookmarksFragment.view!!.findViewById<ProgressBar>(R.id.progressBar).visibility =
                            View.GONE
                        loadRecipes(it.data)
                    }
                    Result.Status.ERROR -> {
                        this@BookmarksFragment.view!!.findViewById<ProgressBar>(R.id.progressBar).visibility =
                            View.GONE
                        // it.message!! throws if an error result carries no message.
                        Log.e(
                            "homeVM",
                            it.message!!
                        )
                    }
                }
            }
        }
    }
}
