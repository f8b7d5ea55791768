/*
 * Bottom sheet that edits a shopping item's title. `showModal` sets the item and the listener
 * before `show`, so `onCreateDialog` can read them when it builds the view. Update writes the new
 * title straight into the item, passes the same object to the listener and closes. An empty title
 * opens a dialog and keeps the sheet open.
 */
package com.renlavo.habun.ui.main.shoppinglist

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.renlavo.habun.R
import com.renlavo.habun.base.BaseBottomSheetDialogFragment
import com.renlavo.habun.data.models.ShoppingListItem
import kotlinx.android.synthetic.main.bottomsheet_edit_shopping_item.view.*
import unnamed.getDisplayMetrics
import unnamed.showOkDialog

class BottomSheetEditShoppingItem : BaseBottomSheetDialogFragment() {

    companion object {
        const val TAG = "BottomSheetEditShoppingItem"
        /**
         * Fields are assigned inside `apply` before `show`, because the dialog is built later and
         * reads them then.
         */
        fun showModal(fragmentManager: FragmentManager,
                      shoppingListItem: ShoppingListItem,
                      onItemTitleUpdatedListener: OnItemTitleUpdatedListener): BottomSheetEditShoppingItem {
            return BottomSheetEditShoppingItem().apply {
                this.shoppingListItem = shoppingListItem
                this.onItemTitleUpdatedListener = onItemTitleUpdatedListener
                show(fragmentManager, TAG)
            }
        }
    }

    /**
     * Nullable so that a recreated sheet, which has no item, can be detected.
     */
    private var shoppingListItem: ShoppingListItem? = null
    private lateinit var behavior: BottomSheetBehavior<View>
    /**
     * Must be set before the update button is pressed, or Kotlin throws for an uninitialised
     * property.
     */
    lateinit var onItemTitleUpdatedListener: OnItemTitleUpdatedListener

    @SuppressLint("UseRequireInsteadOfGet")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // A sheet that the system recreates has lost both, so it closes instead.
        if (shoppingListItem == null) dismiss()
        val view = View.inflate(context, R.layout.bottomsheet_edit_shopping_item, null)
        dialog.setContentView(view)
        // `setContentView` wraps the view in the sheet container, and the behavior belongs to that
        // parent, not to the inflated view.
        behavior = BottomSheetBehavior.from(view.parent as View)
        // Peek height is half the screen height, cut down to whole pixels; 1920 px gives 960.
        val modalHeight = context!!.getDisplayMetrics().heightPixels * 0.50F
        behavior.peekHeight = modalHeight.toInt()

        view.btnCancel.setOnClickListener { dismiss() }

        // The layout is shared with a create form, so the header and button text are switched to
        // edit wording here.
        view.txtBottomSheetTitle.setText(R.string.edit_shopping_item)
        view.etTitle.setText(shoppingListItem?.title)
        view.btnCreate.setText(R.string.btn_text_update)
        view.btnCreate.setOnClickListener {
            // Only an empty field is refused; a title of spaces only is accepted.
            if (view.etTitle.text.isNullOrEmpty()) {
                context?.showOkDialog(R.string.text_cannt_be_empty) { d, _ -> d?.dismiss() }
                return@setOnClickListener
            }
            // The title is changed on the item object itself, so anything else holding that object
            // sees the new value even before the listener runs.
            shoppingListItem!!.title = view.etTitle.text.toString()
            onItemTitleUpdatedListener.onUpdatedTitle(shoppingListItem!!)
            dismiss()
        }

        return dialog
    }

    interface OnItemTitleUpdatedListener {
        fun onUpdatedTitle(shoppingListItem: ShoppingListItem)
    }
}
