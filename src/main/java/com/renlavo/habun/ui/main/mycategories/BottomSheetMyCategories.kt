/*
 * Lets the user choose which of their categories contain one recipe. When the view is created, it
 * watches the recipe's existing category links and records their category ids as checked. It then
 * loads all categories into an adapter pre-checked from those ids. Done deletes links for
 * unchecked categories, inserts links only for newly checked ones, shows a toast and dismisses.
 * selectedRecipe must be set before the view is created, which showModal does before calling show.
 */
package com.renlavo.habun.ui.main.mycategories

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.renlavo.habun.R
import com.renlavo.habun.base.BaseBottomSheetDialogFragment
import com.renlavo.habun.data.models.MyCategory
import com.renlavo.habun.data.models.MyCategorySelectedRecipe
import com.renlavo.habun.data.models.Recipe
import com.renlavo.habun.ui.main.HomeActivity
import javax.inject.Inject
import kotlinx.coroutines.runBlocking
import unnamed.showToast
import unnamed.showYesNoDialog

class BottomSheetMyCategories : BaseBottomSheetDialogFragment() {
    @Inject
    lateinit var myCategoryVM: MyCategoryVM

    private lateinit var behavior: BottomSheetBehavior<FrameLayout>
    lateinit var selectedRecipe: Recipe
    private var adapter: AdapterMyCategories? = null
    /**
     * Keyed by category id, true for each category already linked to selectedRecipe; replaced with
     * a new array on every emission of the links.
     */
    private var chkSelectedMyCategories = SparseBooleanArray()
    /**
     * The last emitted links for selectedRecipe, which Done checks so it doesn't queue a category
     * that is already linked.
     */
    private var listOfMyCategorySelectedRecipes: ArrayList<MyCategorySelectedRecipe> = ArrayList()

    @SuppressLint("UseRequireInsteadOfGet")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        behavior = (dialog as BottomSheetDialog).behavior
        requireView().findViewById<RecyclerView>(R.id.listMyCategories).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.listMyCategories)
            .addItemDecoration(DividerItemDecoration(context!!, DividerItemDecoration.VERTICAL))

        // Each emission rebuilds the checked ids and the saved link list from scratch, then loads
        // the categories with that fresh array, so the checkmarks reflect the latest stored links.
        myCategoryVM.getAllMyCategorySelectedRecipeForRecipe(selectedRecipe.id)
            .observe(this) {
                chkSelectedMyCategories = SparseBooleanArray()
                listOfMyCategorySelectedRecipes.clear()
                if (!it.isNullOrEmpty()) {
                    it.forEach { myCategorySelectedRecipe ->
                        chkSelectedMyCategories.put(
                            myCategorySelectedRecipe.myCategoryId,
                            true
                        )
                    }
                    // Keeps the emitted list itself as the saved link list; on an empty or null
                    // emission the list stays cleared.
                    listOfMyCategorySelectedRecipes = it as ArrayList<MyCategorySelectedRecipe>
                }
                getAllMyCategories(chkSelectedMyCategories)
            }

        requireView().findViewById<LinearLayout>(R.id.btnDone).setOnClickListener {
            logEventToFirebase(
                "add_to_my_category",
                bundleOf("screen" to javaClass.simpleName)
            )
            adapter?.let {
                // runBlocking makes the click handler wait until every delete call in the block
                // has returned before the inserts are built.
                runBlocking {
                    it.getUnSelectedCategories().forEach { unSelectedCategory ->
                        myCategoryVM.deleteMyCategoryRecipe(
                            unSelectedCategory.id!!,
                            selectedRecipe.id
                        )
                    }
                }
                // With a saved link for category 2 and categories 2 and 3 checked, only the model
                // for 3 is queued when the saved link equals the new model; the new models carry a
                // null id.
                val recipesToAdd = ArrayList<MyCategorySelectedRecipe>()
                it.getSelectedCategories().forEach { selectedCategory ->
                    val model =
                        MyCategorySelectedRecipe(null, selectedCategory.id!!, selectedRecipe.id)
                    if (!listOfMyCategorySelectedRecipes.contains(model)) {
                        recipesToAdd.add(model)
                    }
                }
                // Skips the insert call entirely when no newly checked category remains.
                if (recipesToAdd.isNotEmpty()) {
                    myCategoryVM.addRecipeToCategories(recipesToAdd)
                }
                context?.let {
                    it.showToast(R.string.msg_changes_applied_successfully)
                }
                this@BottomSheetMyCategories.dismiss()
            }
        }

        // Opens the category sheet with no category to create one; unlike editing, this sheet
        // stays open.
        requireView().findViewById<Button>(R.id.btnNewCategory).setOnClickListener {
            logEventToFirebase(
                "add_new_category_click",
                bundleOf("screen" to javaClass.simpleName)
            )
            (context as HomeActivity).run { BottomSheetNewCategory.showModal(supportFragmentManager, null) }
        }

        // The spinner stays visible until the first category emission in getAllMyCategories hides
        // it.
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
    }

    /**
     * Starts each emission with the empty text shown and the list hidden, and swaps them only for
     * a non-empty result. Each emission builds a new adapter, so checkmarks come from the array
     * passed in, not from the previous adapter.
     */
    private fun getAllMyCategories(chkSelectedMyCategories: SparseBooleanArray) {
        myCategoryVM.getAllMyCategories().observe(this) {
            requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.txtEmpty).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.listMyCategories).visibility = View.GONE

            if (!it.isNullOrEmpty()) {
                requireView().findViewById<RecyclerView>(R.id.listMyCategories).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.txtEmpty).visibility = View.GONE
                adapter = AdapterMyCategories(it)
                adapter?.let {
                    it.setMyCategoryCheckedItems(chkSelectedMyCategories)
                    it.onEditClickListener = { position, myCategory ->
                        onEditClick(position, myCategory)
                    }
                    it.onDeleteClickListener = { position, myCategory ->
                        onDeleteClick(position, myCategory)
                    }
                }
                requireView().findViewById<RecyclerView>(R.id.listMyCategories).adapter = adapter
            }
        }
    }

    /**
     * On Yes, removes the row from the adapter at once and then deletes the category through the
     * view model; No only closes the dialog.
     */
    internal fun onDeleteClick(position: Int, myCategory: MyCategory) {
        context?.showYesNoDialog(
            R.string.msg_are_you_sure_delete_this_category,
            { dialog, _ ->
                dialog.dismiss()
                adapter?.delete(position)
                myCategoryVM.deleteCategory(myCategory)
            },
            { dialog, _ ->
                dialog.dismiss()
            }
        )
    }

    /**
     * Dismisses this sheet first, then opens the category sheet with the chosen category through
     * the hosting HomeActivity's fragment manager.
     */
    internal fun onEditClick(position: Int, myCategory: MyCategory) {
        dismiss()
        (context as HomeActivity).run {
            BottomSheetNewCategory.showModal(supportFragmentManager, myCategory)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Replaces the injected view model with one from getViewModel; onCreate runs before
        // onViewCreated, which relies on this instance.
        myCategoryVM = getViewModel(MyCategoryVM::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bottomsheet_fragment_mycategories, container, false)
    }

    companion object {
        const val TAG = "BottomSheetMyCategories"
        /**
         * Sets selectedRecipe before show so it is ready when onViewCreated reads it, and returns
         * the shown instance.
         */
        fun showModal(
            fragmentManager: FragmentManager,
            selectedRecipe: Recipe
        ): BottomSheetMyCategories {
            val bottomSheetMyCategories = BottomSheetMyCategories()
            bottomSheetMyCategories.selectedRecipe = selectedRecipe
            bottomSheetMyCategories.show(fragmentManager, TAG)
            return bottomSheetMyCategories
        }
    }
}
