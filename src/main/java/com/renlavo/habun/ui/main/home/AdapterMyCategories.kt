/*
 * Lists the user's own categories, each row showing the name with its recipe count plus edit and
 * delete buttons. Each row's width is half the parent width, less about 4 dp. Row taps, edit taps
 * and delete taps go to three separate nullable callbacks, each given the current adapter position
 * and the item. deleteItem removes the row from the shared list passed in, so the caller's list
 * changes too.
 */
package com.renlavo.habun.ui.main.home

import android.util.DisplayMetrics
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renlavo.habun.R
import kotlinx.android.synthetic.main.listitem_home_mycategory.view.*
import unnamed.inflateLayout

class AdapterMyCategories(private val list: List<MyCategoriesWithRecipeCount>) :
    RecyclerView.Adapter<AdapterMyCategories.MyCategoryViewHolder>() {
    var onMyCategoryClickListener: ((position: Int, myCategory: MyCategoriesWithRecipeCount) -> Unit)? =
        null
    var onEditClickListener: ((position: Int, myCategory: MyCategoriesWithRecipeCount) -> Unit)? =
        null
    var onDeleteClickListener: ((position: Int, myCategory: MyCategoriesWithRecipeCount) -> Unit)? =
        null

    /**
     * The cast requires the list passed to the constructor to be an ArrayList; any other list type
     * throws ClassCastException. Positions out of range also throw.
     */
    fun deleteItem(position: Int) {
        (list as ArrayList).removeAt(position)
        // Only the removed row is animated away, and later rows shift down by one; callbacks read
        // adapterPosition at tap time, so they see the new positions.
        notifyItemRemoved(position)
    }

    inner class MyCategoryViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(parent.inflateLayout(R.layout.listitem_home_mycategory)) {
        init {
            // Example: densityDpi 480 over the default 160 gives 3, so 12 px is taken off; a 1080
            // px parent gives 528 px rows. A parent of width 0 gives a negative width.
            itemView.apply {
                // Half the parent width, less a small spacing
                layoutParams.width =
                    (parent.width / 2) - (4f * (this.context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)).toInt()
            }
        }

        fun bind(myCategory: MyCategoriesWithRecipeCount) {
            itemView.run {
                // Example: a category named Desserts with 2 recipes reads "Desserts (2)".
                txtMyCategoryName.text =
                    myCategory.category.categoryName + " (${myCategory.recipes.size})"
                btnEdit.setOnClickListener {
                    onEditClickListener?.invoke(adapterPosition, myCategory)
                }
                btnDelete.setOnClickListener {
                    onDeleteClickListener?.invoke(adapterPosition, myCategory)
                }
                setOnClickListener {
                    onMyCategoryClickListener?.invoke(adapterPosition, myCategory)
                }
            }
        }
    }

    override fun getItemCount(): Int = list.size
    override fun onBindViewHolder(holder: MyCategoryViewHolder, position: Int) {
        holder.bind(list[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyCategoryViewHolder {
        return MyCategoryViewHolder(parent)
    }

}
