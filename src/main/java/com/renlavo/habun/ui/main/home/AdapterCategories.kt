/*
 * Shows categories in a grid, each cell holding an optional thumbnail and the category name
 * followed by its recipe count. Each cell's height is the parent's measured width divided by the
 * span count. A tap passes the cell's current adapter position and its category to
 * onItemClickedListener. setList appends rather than replaces, so a full reload needs clearAdapter
 * first.
 */
package com.renlavo.habun.ui.main.home

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.renlavo.habun.R
import com.renlavo.habun.data.models.Category
import kotlinx.android.synthetic.main.listitem_category.view.*
import unnamed.getMediaUrl
import unnamed.inflateLayout

class AdapterCategories : RecyclerView.Adapter<AdapterCategories.MyViewHolder>() {
    private val list = mutableListOf<CategoriesWithRecipeCount>()
    var onItemClickedListener: OnItemClickedListener? = null

    interface OnItemClickedListener {
        fun onItemClicked(position: Int, category: Category)
    }

    inner class MyViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(parent.inflateLayout(R.layout.listitem_category)) {
        init {
            itemView.apply {
                // Example: a measured width of 1080 with a span count of 3 gives 360 px rows. If
                // the parent has not been measured yet, the height is 0.
                layoutParams.height =
                    (parent.measuredWidth / context.resources.getInteger(R.integer.grid_span_count))
            }
        }

        fun bind(category: CategoriesWithRecipeCount) {
            if (!category.category.thumbnailImage.isNullOrEmpty()) {
                Glide.with(itemView.context).load(category.category.thumbnailImage.getMediaUrl())
                    .diskCacheStrategy(
                        DiskCacheStrategy.DATA
                    )
                    .into(itemView.img_image)
            } else {
                // A recycled row would otherwise keep the previous category's picture.
                Glide.with(itemView.context).clear(itemView.img_image)
            }
            // Example: a category named Soups with 4 recipes reads "Soups (4)".
            itemView.txt_category.text =
                category.category.categoryName + " (${category.recipes.size})"
            itemView.setOnClickListener {
                // adapterPosition is read when the tap happens, not when the row is bound, so it
                // follows later moves.
                onItemClickedListener?.onItemClicked(adapterPosition, category.category)
            }
        }

    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bind(list[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(parent)
    }

    fun setList(categories: List<CategoriesWithRecipeCount>?) {
        // Adds to whatever is already listed, so calling it twice shows duplicates; a null
        // argument throws.
        list.addAll(categories!!)
        notifyDataSetChanged()
    }


    /**
     * Empties the list and redraws, so the next setList starts fresh.
     */
    fun clearAdapter() {
        list.clear()
        notifyDataSetChanged()
    }
}
