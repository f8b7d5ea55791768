/*
 * Shows RecipeWithRecipeStatus items as grid cells whose height follows the parent width and the
 * span count. Each bind loads the thumbnail with Glide, tints the title by approval, bolds unread
 * titles, sets the bookmark box and forwards clicks to the optional listeners. The list is changed
 * in place only through setListToAdapter and clearAdapter, each of which redraws every item.
 */
package com.renlavo.habun.ui.main.recipes

import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.renlavo.habun.R
import com.renlavo.habun.data.models.RecipeWithRecipeStatus
import unnamed.inflateLayout

class AdapterRecipes() : RecyclerView.Adapter<AdapterRecipes.MyViewHolder>() {

    // Data members
    var list: List<RecipeWithRecipeStatus> = ArrayList()
    /**
     * Left null, item clicks are silently ignored because of the safe call.
     */
    var onItemClickedListener: OnItemClickedListener? = null
    var onMarkAsBookMarkClickListener: OnMarkAsBookMarkClickListener? = null

    // Inner classes
    inner class MyViewHolder(parent: ViewGroup): RecyclerView.ViewHolder(parent.inflateLayout(R.layout.listitem_recipe)) {
        init {
            // Integer division of the parent's measured width, e.g. 1080 px over a span count of 3
            // gives 360 px cells; the spacing decoration is not subtracted.
            itemView.layoutParams.height = parent.measuredWidth / itemView.context.resources.getInteger(
                    R.integer.grid_span_count
            )
        }
        /**
         * Holders are recycled, so every view state is set on each bind, including both typeface
         * branches and the checkbox, to avoid stale values.
         */
        fun bind(recipe: RecipeWithRecipeStatus) {
            // Load image
            Glide.with(itemView.context).load("http://recipes.example/media/" + recipe.recipe!!.thumbnailImage)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(itemView.findViewById<ImageView>(R.id.img_image))

            // Setup the title
            itemView.findViewById<TextView>(R.id.txt_recipe_name).text = recipe.recipe!!.title

            // Approved recipes get the dark black strip, others the dark red one.
            itemView.findViewById<TextView>(R.id.txt_recipe_name).setBackgroundColor(
                ContextCompat.getColor(
                    itemView.context,
                    if (recipe.recipe!!.isApproved) R.color.colorTransparentBlackDark else R.color.colorTransparentRedDark
                )
            )

            // Hide the view count
            itemView.findViewById<TextView>(R.id.txt_view_count).visibility = View.GONE

            // Setup click listeners
            itemView.setOnClickListener {
                // adapterPosition is read at click time, not at bind, so it follows later list
                // shifts and can be NO_POSITION for a removed item.
                onItemClickedListener?.onItemClicked(adapterPosition, recipe)
            }

            itemView.findViewById<CheckBox>(R.id.chk_bookmark).setOnClickListener {
                // The CheckBox has already toggled when this runs, so isChecked passes the new
                // bookmark state.
                onMarkAsBookMarkClickListener?.onMarkAsBookMarkClick(adapterPosition, recipe, itemView.findViewById<CheckBox>(R.id.chk_bookmark).isChecked)
            }

            // Make the item bold or normal
            if (recipe.recipeStatus == null) {
                itemView.findViewById<TextView>(R.id.txt_recipe_name).setTypeface(null, Typeface.NORMAL)
                itemView.findViewById<CheckBox>(R.id.chk_bookmark).isChecked = false
            } else {
                itemView.findViewById<CheckBox>(R.id.chk_bookmark).isChecked = recipe.recipeStatus!!.isBookMarked
                if (!recipe.recipeStatus!!.isRead) {
                    itemView.findViewById<TextView>(R.id.txt_recipe_name).setTypeface(null, Typeface.BOLD)
                } else {
                    itemView.findViewById<TextView>(R.id.txt_recipe_name).setTypeface(null, Typeface.NORMAL)
                }
            }
        }
    }

    // Overridden methods
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder =
            MyViewHolder(parent)

    /**
     * Sized from list, which only the two methods below mutate.
     */
    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bind(list[position])
    }

    /**
     * Appends rather than replaces, so call clearAdapter first to avoid duplicates. Treats null
     * as empty; throws if list was reassigned to a non-ArrayList.
     */
    fun setListToAdapter(recipes: List<RecipeWithRecipeStatus>?) {
        (list as ArrayList<RecipeWithRecipeStatus>).addAll(recipes ?: emptyList())
        notifyDataSetChanged()
    }

    // Interfaces
    interface OnItemClickedListener {
        fun onItemClicked(position: Int, recipe: RecipeWithRecipeStatus)
    }

    interface OnMarkAsBookMarkClickListener {
        fun onMarkAsBookMarkClick(position: Int, recipe: RecipeWithRecipeStatus, isBookMarked: Boolean)
    }

    // Utility methods
    fun clearAdapter() {
        (list as ArrayList<RecipeWithRecipeStatus>).clear()
        // Redraws every visible item, since no range is given.
        notifyDataSetChanged()
    }
}
