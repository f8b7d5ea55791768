/*
 * Shows the home screen with two lists fed by HomeVM: the user's own categories in a horizontal
 * strip, and all categories in a grid. onCreate obtains the view model, onViewCreated builds the
 * grid adapter and layout managers, and each onResume observes both sources again after dropping
 * the previous resume's observer. Each emission sets the progress bar, the empty-state view and
 * the adapters. The empty-state flag is shared with onInternetAvailable, which starts the sync
 * service when the network returns and the list was empty. Taps on categories, own categories and
 * menu items navigate to other screens or open the new-category bottom sheet.
 */
package com.renlavo.habun.ui.main.home

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.constraintlayout.widget.Group
import androidx.core.os.bundleOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renlavo.habun.R
import com.renlavo.habun.base.BaseFragment
import com.renlavo.habun.base.Result
import com.renlavo.habun.data.models.Category
import com.renlavo.habun.sync.HabunSyncService
import com.renlavo.habun.ui.main.HomeVM
import com.renlavo.habun.ui.main.mycategories.BottomSheetNewCategory
import kotlinx.coroutines.launch
import unnamed.GridSpacingItemDecoration
import unnamed.showToast
import unnamed.showYesNoDialog

class HomeFragment : BaseFragment(R.layout.fragment_home), AdapterCategories.OnItemClickedListener {

    /**
     * Assigned in onCreate; reading it before that throws UninitializedPropertyAccessException.
     */
    lateinit var homeVM: HomeVM
    private var adapter: AdapterCategories? = null
    /**
     * Set only by a SUCCESS emission and stays false until the first one arrives;
     * onInternetAvailable reads it to decide whether to start a sync.
     */
    private var isEmptyList: Boolean = false
    /** The own categories that the last resume observes; its observer goes at the next resume. */
    private var myCategoriesLiveData: LiveData<List<MyCategoriesWithRecipeCount>>? = null

    @SuppressLint("FragmentLiveDataObserve")
    private fun loadAllCategories() {
        viewLifecycleOwner.lifecycleScope.launch {
            // The observer is tied to the view's lifecycle, so it stops when the view is
            // destroyed. This runs on every resume, so the previous resume's observer goes first.
            homeVM.getAllCategoriesWithRecipesLocal.removeObservers(viewLifecycleOwner)
            homeVM.getAllCategoriesWithRecipesLocal.observe(
                viewLifecycleOwner,
                Observer { result ->
                    view?.findViewById<LinearLayout>(R.id.emptyList)?.visibility = View.GONE
                    when (result.status) {
                        Result.Status.SUCCESS -> {
                            view?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
                            // Null data counts as empty, so a success with no rows shows the empty
                            // view rather than an empty grid.
                            if (result.data.isNullOrEmpty()) {
                                view?.findViewById<LinearLayout>(R.id.emptyList)?.visibility =
                                    View.VISIBLE
                                isEmptyList = true
                            } else {
                                view?.findViewById<LinearLayout>(R.id.emptyList)?.visibility =
                                    View.GONE
                                isEmptyList = false
                                // Only non-empty data reaches the adapter; an empty result keeps
                                // whatever the grid showed before.
                                loadList(result.data)
                            }
                        }

                        Result.Status.ERROR -> {
                            view?.findViewById<ProgressBar>(R.id.progressBar)?.visibility =
                                View.GONE
                            // Only logs under the tag "homeVM"; the screen shows no error and the
                            // list keeps its last content.
                            Log.e("homeVM", result.message!!)
                        }

                        Result.Status.LOADING -> {
                            view?.findViewById<ProgressBar>(R.id.progressBar)?.visibility =
                                View.VISIBLE
                        }
                    }
                },
            )

        }
    }

    @SuppressLint("FragmentLiveDataObserve")
    private fun loadAllMyCategories() {
        // The observer is tied to the fragment itself, not its view, so it must be removed before
        // the field is overwritten, or its reference is lost and resumes stack observers.
        myCategoriesLiveData?.removeObservers(this)
        // A fresh LiveData is requested on every resume and kept in myCategoriesLiveData so the
        // next resume can detach it.
        homeVM.getAllMyCategories().also { myCategoriesLiveData = it }.observe(this, Observer { categories ->
            if (!categories.isNullOrEmpty()) {
                view?.findViewById<Group>(R.id.groupTopLayout)?.visibility = View.VISIBLE
                // A new adapter is built for each emission and replaces the old one on the strip,
                // so the edit, delete and click handlers are wired to that list.
                val adapterMy = AdapterMyCategories(categories)
                adapterMy.onEditClickListener = { _, myCat ->
                    BottomSheetNewCategory.showModal(childFragmentManager, myCat.category)
                }
                // Nothing is removed until the user taps Yes. Then the row at that position leaves
                // the adapter at once and homeVM deletes the stored category. No only closes the
                // dialog.
                adapterMy.onDeleteClickListener = { position, myCat ->
                    context?.let { context ->
                        context.showYesNoDialog(
                            message = R.string.msg_are_you_sure_delete_this_category,
                            onYesClickListener = { dialog, _ ->
                                dialog.dismiss()
                                adapterMy.deleteItem(position)
                                homeVM.deleteMyCategory(myCat.category)
                                this@HomeFragment.context?.showToast(R.string.msg_deleted_successfully)
                            },
                            onNoClickListener = { dialog, _ -> dialog.dismiss() })
                    }
                }
                // Logs the view with this fragment's class name, then opens the selected-recipes
                // screen with the MyCategory under the key "myCategory".
                adapterMy.onMyCategoryClickListener = { _, mCatWithRecipes ->
                    logEventToFirebase(
                        "view_my_category",
                        bundleOf("screen" to javaClass.simpleName)
                    )
                    findNavController().navigate(
                        R.id.action_homeFragment_to_mySelectedRecipesFragment,
                        bundleOf("myCategory" to mCatWithRecipes.category)
                    )
                }
                view?.findViewById<RecyclerView>(R.id.rv_my_categories)?.adapter = adapterMy
            } else {
                // A null or empty list hides the whole top group, not just the strip.
                view?.findViewById<Group>(R.id.groupTopLayout)?.visibility = View.GONE
            }
        })
    }

    /**
     * Reuses the one adapter from onViewCreated: it is attached to the grid again, cleared, then
     * filled, so each emission replaces the rows rather than appending them. It relies on
     * onViewCreated having run first, which the lifecycle ensures before onResume.
     */
    private fun loadList(categories: List<CategoriesWithRecipeCount>) {
        view?.findViewById<RecyclerView>(R.id.rv_categories)?.adapter = adapter
        adapter!!.clearAdapter()
        adapter!!.setList(categories)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        homeVM = getViewModel(HomeVM::class.java)
        // Without this, onCreateOptionsMenu would not be called and the search and add actions
        // would not appear.
        setHasOptionsMenu(true)
    }

    @SuppressLint("UseRequireInsteadOfGet")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_home, menu)
    }


    override fun onInternetAvailable(isAvailable: Boolean) {
        super.onInternetAvailable(isAvailable)
        // The check runs on the UI thread, next to the observer that writes isEmptyList. If the
        // fragment has no activity, nothing runs.
        activity?.runOnUiThread {
            // A sync starts only when both hold: the network is available and the last success was
            // empty, e.g. a first launch made offline.
            if (isAvailable && isEmptyList) {
                HabunSyncService.startService()
            }
        }
    }

    /**
     * Called by AdapterCategories through the listener set in onViewCreated.
     */
    override fun onItemClicked(
        position: Int,
        category: Category,
    ) {
        logEventToFirebase(
            "category_click",
            bundleOf(
                "category_id" to category.id,
                "category_name" to category.categoryName
            )
        )
        findNavController().navigate(
            R.id.action_homeFragment_to_recipesFragment,
            Bundle().apply { putParcelable("category", category) },
        )
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_search) {
            findNavController().navigate(R.id.action_homeFragment_to_searchFragment)
        } else if (item.itemId == R.id.action_add_mycategory) {
            logEventToFirebase(
                "add_new_category_click",
                bundleOf("screen" to HomeFragment::class.java.simpleName)
            )
            // Opened without a category, unlike the edit handler, which passes the existing one.
            BottomSheetNewCategory.showModal(childFragmentManager)
        }
        // Every item, handled or not, returns the superclass result.
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Both loaders run on each resume, e.g. on coming back from the recipes screen, so the
        // lists are observed again.
        loadAllMyCategories()
        loadAllCategories()
    }

    @SuppressLint("FragmentLiveDataObserve")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = AdapterCategories().apply {
            onItemClickedListener = this@HomeFragment
        }
        view.findViewById<RecyclerView>(R.id.rv_my_categories)?.apply {
            layoutManager = LinearLayoutManager(this@HomeFragment.context, RecyclerView.HORIZONTAL, false)
        }

        view.findViewById<RecyclerView>(R.id.rv_categories)?.apply {
            // The span count comes from a resource, so it can differ by configuration; the spacing
            // decoration gets the same count so its gaps line up with the columns.
            layoutManager = GridLayoutManager(this@HomeFragment.context, this@HomeFragment.resources.getInteger(R.integer.grid_span_count))
            addItemDecoration(
                GridSpacingItemDecoration(this@HomeFragment.resources.getInteger(R.integer.grid_span_count), this@HomeFragment.resources.getDimensionPixelSize(R.dimen.grid_spacing), true)
            )
        }

        registerNetworkConnectionChangesListener()
    }
}
