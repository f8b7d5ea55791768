/*
 * Shows one recipe, passed in the "recipe" navigation argument, as a single list: generated rows
 * for title, description, ingredients and video, followed by the recipe's method steps, all
 * rendered by AdapterRecipeDetails. onCreate gets HomeVM. onViewCreated then wires the adapter's
 * shopping-list and linked-recipe callbacks to HomeVM, reads the arguments, and observes the
 * recipe content, showing or hiding the progress bar for each status. Connectivity is checked in
 * onResume and again on each change callback; either path swaps the empty-state layout with the
 * list and shows or dismisses one dialog. A bookmark switch in the options menu mirrors the recipe
 * status and sends toggles to HomeVM.
 */
package com.renlavo.habun.ui.main.viewrecipe

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.google.android.material.switchmaterial.SwitchMaterial
import com.renlavo.habun.R
import com.renlavo.habun.base.BaseFragment
import com.renlavo.habun.base.Result.Status
import com.renlavo.habun.data.models.Method
import com.renlavo.habun.data.models.RecipeWithRecipeStatus
import com.renlavo.habun.data.models.ShoppingList
import com.renlavo.habun.ui.main.HomeActivity
import com.renlavo.habun.ui.main.HomeVM
import com.renlavo.habun.ui.main.mycategories.BottomSheetMyCategories
import kotlinx.coroutines.launch
import unnamed.showOkDialog

class RecipeDetailsFragment : BaseFragment(R.layout.fragment_recipe_details) {

    /**
     * Set in onCreate, before any view exists, so the adapter callbacks wired in onViewCreated can
     * use it.
     */
    private lateinit var homeVM: HomeVM
    private var category: String? = null
    /**
     * Read from arguments in onViewCreated. The later recipe!!.recipe!! accesses in callbacks and
     * menu handling depend on it having been set there.
     */
    private var recipe: RecipeWithRecipeStatus? = null
    private var adapter: AdapterRecipeDetails? = null
    private var menuItems: Menu? = null

    /**
     * Only the most recent dialog is kept. A later connected state dismisses it, and each
     * disconnected state replaces the reference with a new dialog.
     */
    private var internetConnectionDialog: AlertDialog? = null

    private var bookmarkSwitch: SwitchMaterial? = null

    /**
     * Recreated by loadAds for every new view and destroyed in onDestroy.
     */
    private var adView: AdView? = null

    /**
     * Passed to every banner load config built in loadAds.
     */
    private val adListener = object : AdListener {
        override fun onAdClicked(ad: Ad?) {}

        // The banner container is shown only after an ad loads and hidden on error. Both callbacks
        // do nothing once the fragment's view is gone.
        override fun onAdLoaded(ad: Ad?) {
            view?.findViewById<LinearLayout>(R.id.banner_container)?.visibility = View.VISIBLE
        }

        override fun onError(ad: Ad?, adError: AdError?) {
            view?.findViewById<LinearLayout>(R.id.banner_container)?.visibility = View.GONE
        }

        override fun onLoggingImpression(ad: Ad?) {}
    }

    @SuppressLint("UseRequireInsteadOfGet")
    override fun onResume() {
        super.onResume()
        val connectivityManager =
            context!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // On API 23 and above, the active network counts as connected only if its capabilities
        // include a Wi-Fi, cellular or Ethernet transport. For example, a network whose
        // capabilities are null counts as disconnected.
        val isNetworkConnected = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val network = connectivityManager.activeNetwork
            if (network != null) {
                val networkCapabilities = connectivityManager.getNetworkCapabilities(network)
                networkCapabilities != null &&
                        (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                                || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                                || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
            } else {
                false
            }

        } else {
            // Below API 23, only the type of the active NetworkInfo is compared against the same
            // three kinds. No active network means disconnected.
            val activeNetworkInfo = connectivityManager.activeNetworkInfo
            if (activeNetworkInfo != null) {
                activeNetworkInfo.type == ConnectivityManager.TYPE_MOBILE
                        || activeNetworkInfo.type == ConnectivityManager.TYPE_WIFI
                        || activeNetworkInfo.type == ConnectivityManager.TYPE_ETHERNET
            } else {
                false
            }
        }
        // When connected, any dialog left from an earlier disconnected state is closed as well.
        if (isNetworkConnected) {
            view!!.findViewById<LinearLayout>(R.id.emptyList).visibility = View.GONE
            view!!.findViewById<RecyclerView>(R.id.list_recipe_methods).visibility = View.VISIBLE

            if (this.internetConnectionDialog?.isShowing == true)
                this.internetConnectionDialog?.dismiss()

        } else {
            view!!.findViewById<LinearLayout>(R.id.emptyList).visibility = View.VISIBLE
            view!!.findViewById<RecyclerView>(R.id.list_recipe_methods).visibility = View.GONE

            // The reference is kept so that a later connected state from onResume or
            // onInternetAvailable can dismiss this dialog.
            this.internetConnectionDialog = context!!.showOkDialog(
                R.string.msg_please_turn_on_the_internet_for_continue,
                { dialogInterface, _ ->
                    dialogInterface.dismiss()
                })
        }
    }

    private fun loadAds() {
        val adUnitId = getString(R.string.ad_banner_unit)
        // The banner of an earlier view of this fragment is released before its successor is made.
        adView?.destroy()
        // A fresh banner with a fixed 50-unit height is added to the container each time. The
        // listener then decides whether the container is visible.
        adView = AdView(requireContext(), adUnitId, AdSize.BANNER_HEIGHT_50)
        view!!.findViewById<LinearLayout>(R.id.banner_container).addView(adView)
        adView!!.loadAd(
            adView!!.buildLoadAdConfig()
                .withAdListener(adListener)
                .build()
        )
    }

    /**
     * Builds the adapter's full row list. For example, a recipe with a description and a video URL
     * but no ingredients, with steps whose ids are 3, 1, 2, gives the rows title, description,
     * video, step 1, step 2, step 3.
     */
    private fun loadRecipeContents(steps: List<Method>?) {
        // Clearing first means a later SUCCESS emission replaces the rows instead of appending a
        // second copy.
        adapter!!.clearAdapter()

        // Steps are ordered by id, not by their order in the received list.
        val contents = steps?.sortedBy { method -> method.id }
        val methods = mutableListOf<Method>()

        // Title row (view type 1000)
        methods.add(
            Method(
                null,
                recipe!!.recipe!!.title,
                1000,
                1000,
                recipe!!.recipe!!.thumbnailImage,
                recipe!!.recipe!!.id,
                0
            )
        )

        // Description row (view type 1002)
        if (!recipe!!.recipe!!.description.isNullOrEmpty()) {
            methods.add(
                Method(
                    null,
                    recipe!!.recipe!!.description,
                    1002,
                    1002,
                    "",
                    recipe!!.recipe!!.id,
                    0
                )
            )
        }

        // Ingredients row (view type 1001)
        if (!recipe!!.recipe!!.ingredients.isNullOrEmpty()) {
            methods.add(
                Method(
                    null,
                    recipe!!.recipe!!.ingredients,
                    1001,
                    1001,
                    "",
                    recipe!!.recipe!!.id,
                    0
                )
            )
        }

        // YouTube video row (view type 1003)
        if (!recipe!!.recipe!!.youtubeUrl.isNullOrEmpty()) {
            methods.add(
                Method(
                    "වීඩියෝ එක බලන්න",
                    recipe!!.recipe!!.youtubeUrl,
                    1003,
                    1003,
                    "",
                    recipe!!.recipe!!.id,
                    0
                )
            )
        }

        // The real steps always come after the generated header rows.
        methods.addAll(contents!!)

        adapter!!.setList(methods)
    }

    /**
     * A recipe with no status row shows as not bookmarked.
     */
    private fun refreshMenuItems() {
        if (recipe?.recipeStatus == null) {
            bookmarkSwitch!!.isChecked = false
        } else {
            bookmarkSwitch!!.isChecked = recipe?.recipeStatus!!.isBookMarked
        }

        // The click fires after the switch toggles, so the new checked state is what gets stored
        // for this recipe id.
        bookmarkSwitch!!.setOnClickListener {
            homeVM.bookmarkRecipe(recipe!!.recipe!!.id, bookmarkSwitch!!.isChecked)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before onViewCreated, whose callbacks use homeVM.
        this.homeVM = getViewModel(HomeVM::class.java)

        setHasOptionsMenu(true)
    }

    /**
     * The bookmark switch lives inside the action view of the bookmark menu item, not in the item
     * itself.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_recipe_details, menu)
        menuItems = menu

        val item = menu.findItem(R.id.action_bookmark)
        bookmarkSwitch =
            item.actionView!!.findViewById(R.id.switch_bookmark)

        // Syncs the switch with the loaded recipe as soon as the menu exists.
        refreshMenuItems()

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onDestroy() {
        // Releases the current banner when the fragment itself goes away.
        adView?.destroy()
        super.onDestroy()
    }

    @SuppressLint("UseRequireInsteadOfGet")
    override fun onInternetAvailable(isAvailable: Boolean) {
        super.onInternetAvailable(isAvailable)
        activity?.runOnUiThread {
            if (isAvailable) {
                view!!.findViewById<LinearLayout>(R.id.emptyList).visibility = View.GONE
                view!!.findViewById<RecyclerView>(R.id.list_recipe_methods).visibility =
                    View.VISIBLE

                if (this.internetConnectionDialog?.isShowing == true)
                    this.internetConnectionDialog?.dismiss()

            } else {
                view!!.findViewById<LinearLayout>(R.id.emptyList).visibility = View.VISIBLE
                view!!.findViewById<RecyclerView>(R.id.list_recipe_methods).visibility = View.GONE

                this.internetConnectionDialog = context!!.showOkDialog(
                    R.string.msg_please_turn_on_the_internet_for_continue,
                    { dialogInterface, _ -> dialogInterface.dismiss() })
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_add_to_category -> {
                // Opens the category sheet for the current recipe. The base class result is
                // returned for every item.
                BottomSheetMyCategories.showModal(childFragmentManager, recipe!!.recipe!!)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // Hides any snackbar the adapter is showing when the screen is no longer in front.
        adapter?.hideSnackBar()
    }

    @SuppressLint("FragmentLiveDataObserve")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A new adapter is built for each view and given the fragment lifecycle.
        this.adapter = AdapterRecipeDetails(lifecycle)
        this.adapter!!.setViewShoppingListClickedListener {
            findNavController().navigate(
                RecipeDetailsFragmentDirections.actionRecipeDetailsFragmentToShoppingListFragment()
            )
        }
        this.adapter?.setOnShoppingListItemAdded {
            // The shopping list entry uses the recipe id twice plus the title. The value passed by
            // the adapter is forwarded as the item.
            homeVM.insertShoppingList(
                ShoppingList(
                    recipe!!.recipe!!.id,
                    recipe!!.recipe!!.title!!,
                    recipe!!.recipe!!.id
                ), it
            )
        }
        this.adapter?.setOnShoppingListItemRemoved {
            homeVM.removeShoppingItem(recipe!!.recipe!!.id, it)
        }
        this.adapter!!.onReferringRecipeClickListener {
            // The id comes from the tapped linked recipe in the adapter.
            val recipeLiveData = homeVM.getRecipeById(it)
            // A null lookup result is ignored. A found recipe reopens this same screen with it as
            // the new "recipe" argument, once: the observer is then removed.
            recipeLiveData.observe(viewLifecycleOwner, Observer {
                if (it != null) {
                    recipeLiveData.removeObservers(viewLifecycleOwner)
                    Bundle().apply {
                        putParcelable("recipe", it)
                        findNavController().navigate(
                            R.id.action_recipeDetailsFragment_self,
                            this
                        )
                    }
                }
            })
        }

        // Stays -1 when no "recipe" argument exists. In that case the method returns early, before
        // content loading, list setup, the network listener and ads.
        var recipeId: Int = -1
        if (arguments!!.containsKey("recipe")) {
            recipe = arguments?.getParcelable<RecipeWithRecipeStatus>("recipe")
            if (arguments!!.containsKey("category")) {
                category = arguments?.getString("category")
            }

            recipeId = recipe!!.recipe!!.id

            // A non-empty category argument replaces the action bar title.
            if (!category.isNullOrEmpty()) {
                (activity as HomeActivity).supportActionBar?.title =
                    category
            }

            // A null shopping list leaves the adapter's current list unchanged.
            homeVM.getShoppingList(recipeId) {
                if (it != null) {
                    adapter?.shoppingList = it
                }
            }
        }

        if (recipeId == -1)
            return

        // The observer is bound to the view lifecycle, so it stops when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            homeVM.getContent(recipeId).observe(viewLifecycleOwner, {
                when (it.status) {
                    // SUCCESS both hides the progress bar and rebuilds all rows from the returned
                    // steps.
                    Status.SUCCESS -> {
                        this@RecipeDetailsFragment.view!!.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                        loadRecipeContents(it.data)
                    }

                    Status.ERROR -> {
                        this@RecipeDetailsFragment.view!!.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                        // On error the list keeps whatever rows it had, and the message is only
                        // logged.
                        Log.e("homeVM", it.message!!)
                    }

                    Status.LOADING -> {
                        this@RecipeDetailsFragment.view!!.findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
                    }
                }
            })
        }

        // The list gets a vertical linear layout and the adapter built above.
        view.findViewById<RecyclerView>(R.id.list_recipe_methods).layoutManager =
            LinearLayoutManager(context)
        view.findViewById<RecyclerView>(R.id.list_recipe_methods).adapter = this.adapter

        // Later connectivity changes arrive through onInternetAvailable.
        this.registerNetworkConnectionChangesListener()

        // Runs last, once the view and its banner container exist.
        loadAds()
    }

}
