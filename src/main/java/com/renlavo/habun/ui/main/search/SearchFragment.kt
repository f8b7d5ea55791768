/*
 * Shows recipe search results in a grid. A query submitted in the options-menu search field is
 * sent into the view model's queryChannel. The view model's searchResult LiveData is observed: a
 * non-empty list gets a new adapter, and a null or empty one shows the empty-list placeholder.
 * Bookmark toggles go to the view model and are also recorded in listBookMarked, so opening a
 * recipe's details carries the latest toggle. When the view is created, the query held by the
 * channel is resent.
 */
package com.renlavo.habun.ui.main.search

import android.annotation.SuppressLint
import android.app.SearchManager
import android.content.Context
import android.os.Bundle
import android.util.SparseBooleanArray
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renlavo.habun.R
import com.renlavo.habun.base.BaseFragment
import com.renlavo.habun.data.models.RecipeStatus
import com.renlavo.habun.data.models.RecipeWithRecipeStatus
import com.renlavo.habun.ui.main.HomeActivity
import com.renlavo.habun.ui.main.HomeVM
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.launch

/**
 * Fragment to search for a recipe
 */
class SearchFragment : BaseFragment(R.layout.fragment_search),
    AdapterSearchRecipes.OnMarkAsBookMarkClickListener, AdapterSearchRecipes.OnItemClickedListener {

    private var searchView: SearchView? = null
    private var searchItem: MenuItem? = null
    /**
     * Query text restored into the search field when the menu is built. It is filled from the
     * channel in onViewCreated.
     */
    private var searchText: String? = null

    /**
     * Maps a recipe id to the last bookmark state chosen on this screen. onItemClicked reads it to
     * override the state held by the tapped item.
     */
    private var listBookMarked = SparseBooleanArray()
    lateinit var homeVM: HomeVM

    /**
     * An empty result also removes the adapter, so results from an earlier query stop showing.
     */
    private val searchObserver = Observer<List<RecipeWithRecipeStatus>> {
        if (it.isNullOrEmpty().not()) {
            view?.findViewById<LinearLayout>(R.id.emptyList)!!.visibility = View.GONE
            loadRecipes(it)
        } else {
            view?.findViewById<LinearLayout>(R.id.emptyList)!!.visibility = View.VISIBLE
            view?.findViewById<RecyclerView>(R.id.rv_categories)!!.adapter = null
        }
    }


    private fun loadRecipes(list: List<RecipeWithRecipeStatus>) {
        // Each result list gets a new adapter rather than updating the old one. Both adapter
        // callbacks are routed back to this fragment.
        AdapterSearchRecipes().run {
            setListToAdapter(list)
            onMarkAsBookMarkClickListener = this@SearchFragment
            onItemClickedListener = this@SearchFragment
            view?.findViewById<RecyclerView>(R.id.rv_categories)!!.adapter = this
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        homeVM = getViewModel(HomeVM::class.java)

        // Without this call, onCreateOptionsMenu is not invoked and no search field appears.
        setHasOptionsMenu(true)
    }


    @SuppressLint("UseRequireInsteadOfGet")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_search, menu)

        searchItem = menu.findItem(R.id.action_search)

        searchView = searchItem!!.actionView as SearchView

        // Expands the field at once instead of showing only the search icon.
        searchView!!.isIconified = false
        // Passing false restores the text without submitting it, so no search is triggered here.
        searchView!!.setQuery(searchText, false)
        val searchManager = ContextCompat.getSystemService(context!!, SearchManager::class.java)


        // Links the field to the searchable configuration of the hosting activity.
        searchView!!.setSearchableInfo(searchManager!!.getSearchableInfo(activity!!.componentName))


        searchView!!.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(newText: String?): Boolean {

                //Hide keyboard after clicking search button
                val imm: InputMethodManager =
                    searchView!!.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(searchView!!.windowToken, 0)

                // send can suspend, so it runs in a coroutine. Queries of length 0 or 1 are
                // dropped: "a" is ignored, while "ab" is sent.
                lifecycleScope.launch {
                    //run query
                    if (newText.isNullOrEmpty().not() && newText!!.length > 1) {
                        homeVM.queryChannel.send(newText)
                    }
                }

                // Returning true marks the submit as handled, so SearchView does not perform its
                // default search action.
                return true
            }

            // Typing alone never runs a search; only a submit does.
            override fun onQueryTextChange(newText: String?) = false

        })

        // Returning false keeps SearchView's default close behaviour after the title is restored
        // and the results are cleared.
        searchView!!.setOnCloseListener {
            (activity as HomeActivity).supportActionBar?.title = getString(R.string.all_search)
            view?.findViewById<RecyclerView>(R.id.rv_categories)!!.adapter = null
            false
        }

        searchView!!.setOnSearchClickListener {
            (activity as HomeActivity).supportActionBar?.title = ""
        }


    }


    override fun onItemClicked(position: Int, recipe: RecipeWithRecipeStatus) {
        val bundle = Bundle()
        // A recipe without a status row yet gets a new one to carry the override below.
        val recipe = if (recipe.recipeStatus == null) recipe.copy(recipeStatus = RecipeStatus(recipe.recipe!!.id)) else recipe
        // indexOfKey separates "toggled off" from "never toggled", because a lookup on a missing
        // key also yields false.
        if (listBookMarked.indexOfKey(recipe.recipe!!.id) >= 0) {
            recipe.recipeStatus!!.isBookMarked = listBookMarked[recipe.recipe!!.id]
        }
        bundle.putParcelable("recipe", recipe)
        findNavController().navigate(R.id.action_searchFragment_to_recipeDetailsFragment,bundle)
    }

    override fun onMarkAsBookMarkClick(
        position: Int,
        recipe: RecipeWithRecipeStatus,
        isBookMarked: Boolean
    ) {
        homeVM.bookmarkRecipe(
            recipe.recipe!!.id,
            isBookMarked
        )
        // Recorded so that a later onItemClicked for this recipe passes on the new state.
        listBookMarked.put(recipe.recipe!!.id, isBookMarked)

    }


    @SuppressLint("FragmentLiveDataObserve")
    @ExperimentalCoroutinesApi
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        homeVM.searchResult.observe(this, searchObserver)
        // The span count comes from resources, so it can vary with the device configuration.
        this.view?.findViewById<RecyclerView>(R.id.rv_categories)!!.layoutManager =
            GridLayoutManager(context, resources.getInteger(R.integer.grid_span_count))


        // Takes the query currently held by the channel, if any, without suspending, and closes the
        // subscription. Re-sending it reruns the search, and searchText puts it back into the menu's field.
        val text = homeVM.queryChannel.openSubscription().run { poll().also { cancel() } }

        // Resending only happens when the channel held a query, and it reruns that search.
        text?.let {
            lifecycleScope.launch {
                searchText = text
                homeVM.queryChannel.send(text)
            }
        }


        (activity as HomeActivity).supportActionBar?.title = ""

    }


}
