/*
 * Shows the recipes of the category passed in the fragment arguments as a grid. It observes
 * HomeVM's category feed and switches the progress bar, the empty-list view and the action bar
 * title, which carries a count. A recipe click stores the recipe in selectedRecipe, then either
 * shows the preloaded interstitial ad, whose dismissal triggers navigation, or navigates at once.
 * Navigation marks the recipe as read and passes it on with a category label. The ad is loaded in
 * onCreate and destroyed in onDestroy. Bookmark toggles go straight to HomeVM.
 */
package com.renlavo.habun.ui.main.recipes

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.renlavo.habun.R
import com.renlavo.habun.base.BaseFragment
import com.renlavo.habun.base.Result
import com.renlavo.habun.data.models.Category
import com.renlavo.habun.data.models.RecipeWithRecipeStatus
import com.renlavo.habun.ui.main.HomeActivity
import com.renlavo.habun.ui.main.HomeVM
import com.renlavo.habun.ui.main.boomarks.BookmarksFragment
import kotlinx.coroutines.launch
import unnamed.GridSpacingItemDecoration

open class RecipesFragment : BaseFragment(R.layout.fragment_recipes),
    AdapterRecipes.OnItemClickedListener, AdapterRecipes.OnMarkAsBookMarkClickListener {

    lateinit var homeVM: HomeVM
    private var category: Category? = null

    private var mInterstitialAd: InterstitialAd? = null
    /**
     * Kept in a field because navigation may run later, from the ad-dismissed callback, and it
     * still needs to know which recipe was clicked.
     */
    private var selectedRecipe: RecipeWithRecipeStatus? = null
    /**
     * Only starts loading; onItemClicked decides whether to show the ad by checking isAdLoaded.
     */
    private fun loadInterstitialAd() {
        mInterstitialAd = InterstitialAd(
            context, getString(R.string.ad_interstitial_unit)
        )

        mInterstitialAd!!.loadAd(
            mInterstitialAd!!.buildLoadAdConfig()
                .withAdListener(interstitialAdListener)
                .build()
        )
    }

    private val interstitialAdListener = object : InterstitialAdListener {
        override fun onInterstitialDisplayed(ad: Ad?) {

        }

        // Navigation waits until the user closes the ad. onError is empty, so a failed load leaves
        // isAdLoaded false and clicks navigate directly.
        override fun onInterstitialDismissed(ad: Ad?) {
            navigateToRecipeDetails()
        }

        override fun onError(ad: Ad?, adError: AdError?) {}

        override fun onAdLoaded(ad: Ad?) {}

        override fun onAdClicked(ad: Ad?) {}

        override fun onLoggingImpression(ad: Ad?) {}

    }

    private fun navigateToRecipeDetails() {
        val args = Bundle()
        args.putParcelable("recipe", selectedRecipe)
        // If both this and the category branch apply, the category label wins because it is
        // written second under the same key. For example, category "Soups" with 12 adapter items
        // gives "Soups (12)".
        if (this@RecipesFragment is BookmarksFragment)
            args.putString("category", getString(R.string.all_bookmarks))

        category?.let {
            args.putString("category", "${it.categoryName!!} (${adapter.list.size})")
        }
        // Requires selectedRecipe to have been set by onItemClicked; the recipe is marked read
        // before the details screen opens.
        homeVM.updateReadRecipe(selectedRecipe!!.recipe!!.id, true)
        findNavController().navigate(
            R.id.action_recipesFragment_to_recipeDetailsFragment,
            args
        )
    }

    var adapter: AdapterRecipes = AdapterRecipes()

    fun loadRecipes(recipes: List<RecipeWithRecipeStatus>?) {
        // Clearing first makes each emission fully replace the previous list instead of appending
        // to it.
        adapter.clearAdapter()
        adapter.setListToAdapter(recipes)

        // Null and empty lists both show the empty view with a count of 0 in the title. Otherwise
        // the count is the list size, so 5 recipes give "Name (5)". The title changes only when a
        // category exists.
        if (recipes.isNullOrEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.emptyList)
                .visibility = View.VISIBLE
            category?.let {
                (requireActivity() as HomeActivity).supportActionBar?.title = "${it.categoryName} (0)"
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.emptyList).visibility = View.GONE
            category?.let {
                (requireActivity() as HomeActivity).supportActionBar?.title =
                    "${it.categoryName} (${recipes.size})"
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        homeVM = getViewModel(HomeVM::class.java)
        loadInterstitialAd()
    }

    override fun onDestroy() {
        mInterstitialAd?.destroy()
        super.onDestroy()
    }

    override fun onItemClicked(position: Int, recipe: RecipeWithRecipeStatus) {
        selectedRecipe = recipe
        // The ad is shown only when fully loaded; otherwise the click does not wait for it.
        if (mInterstitialAd?.isAdLoaded == true) {
            mInterstitialAd!!.show()
        } else {
            navigateToRecipeDetails()
        }

    }

    override fun onMarkAsBookMarkClick(
        position: Int,
        recipe: RecipeWithRecipeStatus,
        isBookMarked: Boolean
    ) {
        homeVM.bookmarkRecipe(recipe.recipe!!.id, isBookMarked)
    }

    @SuppressLint("FragmentLiveDataObserve")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Read on every view creation. When it is null, no feed is observed, and loadRecipes must
        // be called from elsewhere.
        category = arguments?.getParcelable("category")


        requireView().findViewById<RecyclerView>(R.id.rv_recipes).layoutManager = GridLayoutManager(
            context,
            resources.getInteger(R.integer.grid_span_count)
        )

        requireView().findViewById<RecyclerView>(R.id.rv_recipes).adapter = adapter
        // The span count comes from the same resource as the layout manager's, so the spacing
        // matches the column count.
        val spacing = resources.getDimensionPixelSize(R.dimen.grid_spacing)
        requireView().findViewById<RecyclerView>(R.id.rv_recipes).addItemDecoration(
            GridSpacingItemDecoration(
                resources.getInteger(R.integer.grid_span_count),
                spacing,
                true
            )
        )

        adapter.onItemClickedListener = this
        adapter.onMarkAsBookMarkClickListener = this

        // The title is first set to the bare category name; loadRecipes later replaces it with the
        // name plus count.
        if (category != null) {

            // Observing with viewLifecycleOwner stops updates when the view is destroyed, so
            // requireView in the handlers has a view to use.
            viewLifecycleOwner.lifecycleScope.launch {
                homeVM
                    .getAllRecipesByCategoryIdWithOffline(category!!.id)
                    .observe(viewLifecycleOwner) { result ->
                        when (result.status) {
                            Result.Status.SUCCESS -> {
                                requireView().findViewById<ProgressBar>(R.id.progressBar).visibility =
                                    View.GONE
                                // Null counts as empty.
                                loadRecipes(result.data)
                            }
                            Result.Status.ERROR -> {
                                requireView().findViewById<ProgressBar>(R.id.progressBar).visibility =
                                    View.GONE
                                // Assumes every ERROR result carries a message.
                                Log.e("homeVM", result.message!!)
                            }
                            Result.Status.LOADING -> {
                                requireView().findViewById<ProgressBar>(R.id.progressBar).visibility =
                                    View.VISIBLE
                            }
                        }
                    }
            }

            (requireActivity() as HomeActivity).supportActionBar?.title =
                category?.categoryName
        }

    }


}
