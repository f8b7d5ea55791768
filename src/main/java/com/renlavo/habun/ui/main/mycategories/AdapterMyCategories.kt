/*
 * Shows categories as checkbox rows and records which are checked in a SparseBooleanArray keyed by
 * category id. The host screen can swap that array in with setMyCategoryCheckedItems and read the
 * split back through the selected and unselected queries. Edit and delete clicks are passed, with
 * the row's current position, to optional callbacks, while delete removes the row.
 */
package com.renlavo.habun.ui.main.mycategories

import android.util.SparseBooleanArray
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renlavo.habun.R
import com.renlavo.habun.data.models.MyCategory
import kotlinx.android.synthetic.main.listitem_my_category.view.*
import unnamed.inflateLayout

class AdapterMyCategories(val list: List<MyCategory>) : RecyclerView.Adapter<AdapterMyCategories.MyCategoryViewHolder>() {
    var onDeleteClickListener : ((position: Int, category: MyCategory) -> Unit)? = null
    var onEditClickListener : ((position: Int, category: MyCategory) -> Unit)? = null
    var checkedItems : SparseBooleanArray = SparseBooleanArray()
    val all get() = list

    fun delete(position: Int){
        (list as ArrayList<MyCategory>).removeAt(position)
        notifyItemRemoved(position)
    }


    override fun getItemCount() = list.size

    fun getSelectedCategories() : List<MyCategory>{
        val selectedList = ArrayList<MyCategory>()
        list.forEach{
            // SparseBooleanArray returns false for ids never stored, so categories nobody touched
            // count as unselected here.
            if(checkedItems[it.id!!])
                selectedList.add(it)
        }
        return selectedList
    }

    fun getUnSelectedCategories() : List<MyCategory>{
        val unSelectedList = ArrayList<MyCategory>()
        list.forEach{
            if(!checkedItems[it.id!!])
                unSelectedList.add(it)
        }
        return unSelectedList
    }

    override fun onBindViewHolder(holder: MyCategoryViewHolder, position: Int) {
        holder.bind(list[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyCategoryViewHolder {
        return MyCategoryViewHolder(parent)
    }

    fun setMyCategoryCheckedItems(chkSelectedMyCategories: SparseBooleanArray){
        // The caller's array is kept by reference, so later checkbox clicks write into it.
        checkedItems = chkSelectedMyCategories
        notifyDataSetChanged()
    }

    inner class MyCategoryViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflateLayout(R.layout.listitem_my_category)){

        fun bind(myCategory: MyCategory){
            itemView.apply {
                chkCategory.text = myCategory.categoryName

                chkCategory.isChecked = checkedItems[myCategory.id!!]
                chkCategory.setOnClickListener {
                    // The click has already toggled the box, so its new state is stored, and
                    // rebinding a recycled row restores it.
                    checkedItems.put(myCategory.id!!, chkCategory.isChecked)
                }

                btnEdit.setOnClickListener {
                    // adapterPosition is read at click time, so it accounts for rows deleted since
                    // binding.
                    onEditClickListener?.invoke(adapterPosition, myCategory)
                }

                btnDelete.setOnClickListener {
                    onDeleteClickListener?.invoke(adapterPosition, myCategory)
                }
            }

        }
    }
}
