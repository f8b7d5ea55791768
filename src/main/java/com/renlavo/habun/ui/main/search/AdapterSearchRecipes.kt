/*
 * Shows recipe search results as square grid cells and reports taps back through two listener
 * interfaces. Results reach the list through setListToAdapter, which appends them, and
 * clearAdapter, which empties it. Both then redraw the whole grid. Each holder's bind loads the
 * thumbnail, title, approval colour and bookmark state, and wires click handlers. Those handlers
 * read the adapter's listener fields only at click time.
 */
package com.renlavo.habun.ui.main.search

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

class AdapterSearchRecipes : RecyclerView.Adapter<AdapterSearchRecipes.MyViewHolder>() {
    /**
     * Changed in place by setListToAdapter and clearAdapter, which both cast it to ArrayList, so
     * it must stay an ArrayList.
     */
    var list: List<RecipeWithRecipeStatus> = ArrayList()

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bind(list[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(parent)
    }

    /**
     * Adds items after the existing ones instead of replacing them, so call clearAdapter first to
     * show a fresh result set.
     */
    fun setListToAdapter(items: List<RecipeWithRecipeStatus>?) {
        (this.list as ArrayList<RecipeWithRecipeStatus>).addAll(items!!)
        notifyDataSetChanged()
    }

    fun clearAdapter() {
        (this.list as ArrayList<RecipeWithRecipeStatus>).clear()
        notifyDataSetChanged()
    }

    var onItemClickedListener: OnItemClickedListener? = null

    var onMarkAsBookMarkClickListener: OnMarkAsBookMarkClickListener? = null

    inner class MyViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflateLayout(R.layout.listitem_recipe)) {
        /**
         * For example, a parent 1080 pixels wide with a span count of 3 gives each cell a height
         * of 360 pixels.
         */
        init {
            // Square cells: width divided by the grid's column count
            itemView.layoutParams.height = parent.measuredWidth / itemView.context.resources.getInteger(R.integer.grid_span_count)
        }

        fun bind(recipe: RecipeWithRecipeStatus) {
            Glide.with(itemView.context)
                    .load("http://recipes.example/media/" + recipe.recipe!!.thumbnailImage)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(itemView.findViewById<ImageView>(R.id.img_image))

            itemView.findViewById<TextView>(R.id.txt_recipe_name).text = recipe.recipe!!.title

            val isApproved = recipe.recipe!!.isApproved
            // Approved recipes get a dark title background and unapproved ones a red one.
            itemView.findViewById<TextView>(R.id.txt_recipe_name).setBackgroundColor(ContextCompat.getColor(itemView.context, if (isApproved) R.color.colorTransparentBlackDark else R.color.colorTransparentRedDark))

            // The listener is looked up when the tap happens, so one set after binding still
            // receives it, with the holder's position at that moment.
            itemView.setOnClickListener {
                if (onItemClickedListener != null) {
                    onItemClickedListener!!.onItemClicked(adapterPosition, recipe)
                }
            }

            itemView.findViewById<CheckBox>(R.id.chk_bookmark).setOnClickListener {
                if (onMarkAsBookMarkClickListener != null) {
                    // Sends the checkbox state after the tap has toggled it, which is the new
                    // bookmark value.
                    onMarkAsBookMarkClickListener!!.onMarkAsBookMarkClick(adapterPosition, recipe, itemView.findViewById<CheckBox>(R.id.chk_bookmark).isChecked)
                }
            }

            // Holders are reused, so the bookmark state is set on every bind, and a recipe with no
            // status shows as not bookmarked.
            val recipeStatus = recipe.recipeStatus
            if (recipeStatus != null) {
                itemView.findViewById<CheckBox>(R.id.chk_bookmark).isChecked = recipeStatus.isBookMarked
            } else {
                itemView.findViewById<CheckBox>(R.id.chk_bookmark).isChecked = false
            }
        }
    }

    interface OnItemClickedListener {
        fun onItemClicked(position: Int, recipe: RecipeWithRecipeStatus)
    }

    interface OnMarkAsBookMarkClickListener {
        fun onMarkAsBookMarkClick(position: Int, recipe: RecipeWithRecipeStatus, isBookMarked: Boolean)
    }
}
