/*
 * Shows a bottom sheet where the user types a category title, either to create a new category or
 * to rename one passed in. showModal stores the optional category in the fragment arguments,
 * onCreate reads it back, and onCreateDialog builds the view, switches to edit mode when a
 * category was found and wires up both buttons. On a valid title the category object gets the new
 * name and goes to MyCategoryVM.addNewCategory, then a toast is shown and the sheet is dismissed.
 */
package com.renlavo.habun.ui.main.mycategories

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textfield.TextInputEditText
import com.renlavo.habun.R
import com.renlavo.habun.base.BaseBottomSheetDialogFragment
import com.renlavo.habun.data.models.MyCategory
import javax.inject.Inject
import unnamed.getDisplayMetrics
import unnamed.showOkDialog
import unnamed.showToast

class BottomSheetNewCategory: BaseBottomSheetDialogFragment() {

    private lateinit var behavior: BottomSheetBehavior<View>

    @Inject
    lateinit var myCategoryVM: MyCategoryVM
    /**
     * Null until onCreate; onCreateDialog replaces a null with a blank MyCategory whose id is
     * null, so the click handler can use !! on it.
     */
    private var myCategory: MyCategory? = null
    /**
     * True only when a category came in through the arguments; it selects the update button text
     * and the update toast.
     */
    private var isEdit = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        myCategoryVM = getViewModel(MyCategoryVM::class.java)
        myCategory = arguments?.getParcelable(TAG)
    }

    @SuppressLint("UseRequireInsteadOfGet")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        val contentView: View = View.inflate(this.context, R.layout.bottomsheet_new_category, null)
        dialog.setContentView(contentView)
        // Must follow setContentView, which places the content view inside its container; the
        // behavior is read from that parent.
        behavior = BottomSheetBehavior.from(contentView.parent as View)
        // The peek height is half the screen height in pixels, so a 1920 px tall display gives
        // 960.
        val modalHeight = context!!.getDisplayMetrics().heightPixels * 0.5f
        behavior.peekHeight = modalHeight.toInt()
        contentView.findViewById<Button>(R.id.btnCancel).setOnClickListener {
            dismiss()
        }

        // No category in the arguments means create mode; otherwise the field and button are
        // prefilled for editing.
        if (myCategory == null){
            myCategory = MyCategory(null, "")
        }else{
            isEdit = true
            contentView.findViewById<TextInputEditText>(R.id.etTitle).setText(myCategory!!.categoryName)
            contentView.findViewById<Button>(R.id.btnCreate).setText(R.string.btn_text_update)
        }
        contentView.findViewById<Button>(R.id.btnCreate).setOnClickListener {
            // Validate

            val title = contentView.findViewById<TextInputEditText>(R.id.etTitle).text

            // Each failed check returns early and leaves the sheet open so the user can correct
            // the title.
            if (title==null||title.isEmpty()){
                context?.showOkDialog(R.string.msg_title_cannot_be_empty){di,i->
                    di?.dismiss()
                }
                return@setOnClickListener
            }
            // Up to 25 characters are accepted: a 25-character title passes and a 26-character one
            // is rejected.
            if (title.length>25){
                context?.showOkDialog(R.string.msg_title_lenght_should_beless_than_orequal){di,i->
                    di?.dismiss()
                }
                return@setOnClickListener
            }
            // create or update

            myCategory!!.categoryName=title.toString()
            // Create and edit use the same call; only the id differs, and it is null for a new
            // category.
            myCategoryVM.addNewCategory(myCategory!!)

            if (!isEdit){
                context?.showToast(R.string.msg_successfully_created)
            }else{
                context?.showToast(R.string.msg_successfully_updated)
            }
            // Dismisses right after launching the save, without waiting for the returned Job.
            dismiss()
        }


        return dialog

    }

    companion object {
        const val TAG = "BottomSheetNewCategory"

        /*
        * If your don't pass myCategory, then it will create new category
        * if your pass, it will update fields
        * */
        fun showModal(fragmentManager: FragmentManager, myCategory: MyCategory?=null): BottomSheetNewCategory {
            val bottomSheetNewCategory = BottomSheetNewCategory()
            // Kept in the arguments, so a recreated sheet stays in its mode; onCreate reads it back.
            bottomSheetNewCategory.arguments = bundleOf(TAG to myCategory)
            // Showing under TAG lets the fragment manager find this sheet by that tag.
            bottomSheetNewCategory.show(fragmentManager, TAG)
            return bottomSheetNewCategory
        }
    }
}
