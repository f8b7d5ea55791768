/*
 * Shows a recipe as a vertical list of rows, each laid out according to its Method's
 * contentTypeId: a title, an ingredient block, a description, a YouTube video or, for any other
 * id, a general step with an optional image, linked text and a label. The host screen fills the
 * rows with setList, passes the current shopping list through shoppingList, and registers
 * callbacks for shopping-list additions and removals, the snackbar's "View List" action and taps
 * on recipe hashtags. Ingredient rows split their content into lines and show them in a nested
 * adapter. That adapter's checkboxes mirror the shopping list titles, and toggling one calls the
 * add or remove callback and shows a snackbar that the outer adapter keeps for hideSnackBar. Video
 * rows attach their player view to the lifecycle given to the constructor.
 */
package com.renlavo.habun.ui.main.viewrecipe

import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.snackbar.Snackbar
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerCallback
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import com.renlavo.habun.R
import com.renlavo.habun.data.models.Method
import com.renlavo.habun.data.models.ShoppingListItem
import com.renlavo.habun.data.models.ShoppingListWithItems
import kotlinx.android.synthetic.main.listitem_ingredient.view.*
import kotlinx.android.synthetic.main.listitem_recipedetails.view.*
import kotlinx.android.synthetic.main.listitem_recipedetails_description.view.*
import kotlinx.android.synthetic.main.listitem_recipedetails_ingredient.view.*
import kotlinx.android.synthetic.main.listitem_recipedetails_title.view.*
import kotlinx.android.synthetic.main.listitem_youtube_video.view.*
import unnamed.getDisplayMetrics
import unnamed.getMediaUrl
import unnamed.inflateLayout
import unnamed.linkRecipeHashtags

/**
 * Each video holder adds its player view as an observer of this lifecycle, so the player receives
 * the host's lifecycle events.
 */
class AdapterRecipeDetails(val lifecycle: Lifecycle) :
    RecyclerView.Adapter<AdapterRecipeDetails.BaseRecipeViewHolder>() {
    /**
     * Rows in display order. An item's position is its index here, and its contentTypeId picks the
     * view holder.
     */
    val list = mutableListOf<Method>()
    /**
     * Rebinding every row makes the ingredient checkboxes be recomputed against the new list.
     * While the value is null, ingredient binding skips the checkbox update.
     */
    var shoppingList: ShoppingListWithItems? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Holds only the most recent snackbar from an ingredient toggle. Each toggle replaces it.
     */
    var snackbar: Snackbar? = null
    /**
     * Does nothing until an ingredient has been toggled at least once.
     */
    fun hideSnackBar() {
        snackbar?.dismiss()
    }

    //region click services
    private var onViewShoppingListClicked: (() -> Unit)? = null
    fun setViewShoppingListClickedListener(onViewShoppingListClicked: () -> Unit) {
        this.onViewShoppingListClicked = onViewShoppingListClicked
    }

    /**
     * Called with the ingredient item when a tap leaves its checkbox checked.
     */
    private var onShoppingListItemAdded: ((ShoppingListItem) -> Unit)? = null
    fun setOnShoppingListItemAdded(onShoppingListItemAdded: (ShoppingListItem) -> Unit) {
        this.onShoppingListItemAdded = onShoppingListItemAdded
    }

    /**
     * Called with the ingredient item when a tap leaves its checkbox unchecked.
     */
    private var onShoppingListItemRemoved: ((ShoppingListItem) -> Unit)? = null
    fun setOnShoppingListItemRemoved(onShoppingListItemRemoved: (ShoppingListItem) -> Unit) {
        this.onShoppingListItemRemoved = onShoppingListItemRemoved
    }

    /**
     * Receives the Int that linkRecipeHashtags reports for a tapped hashtag, from either step text
     * or an ingredient line.
     */
    private var onReferringRecipeClick: ((Int) -> Unit)? = null
    fun onReferringRecipeClickListener(onReferringRecipeClick: (Int) -> Unit) {
        this.onReferringRecipeClick = onReferringRecipeClick
    }

    //endregion
    fun clearAdapter() {
        list.clear()
        notifyDataSetChanged()
    }

    /**
     * Appends rather than replaces: two calls with three methods each give six rows. Call
     * clearAdapter first to replace the content.
     */
    fun setList(list: List<Method>) {
        this.list.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return list.count()
    }


    override fun onBindViewHolder(holder: BaseRecipeViewHolder, position: Int) {
        holder.bind(list[position])
    }

    /**
     * The viewType here is the contentTypeId returned by getItemViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecipeViewHolder {
        return when (viewType) {
            1000 -> RecipeTitleViewHolder(parent)
            1001 -> RecipeIngredientViewHolder(parent)
            1002 -> RecipeDescriptionViewHolder(parent)
            1003 -> RecipeYoutubeVideoViewHolder(parent)
            else -> MethodViewHolder(parent)
        }
    }

    /**
     * The id is returned unchanged, so any id outside 1000 to 1003 is shown by MethodViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return list[position].contentTypeId
    }

    /**
     * Removes every tab and bullet, then splits on CRLF only, giving one item per line with null
     * and -1 as its first two fields. For example, "•\tFlour\r\n•\tSugar" gives "Flour" and
     * "Sugar". Text separated by a bare "\n" stays in one item, and empty content gives a single
     * item with an empty title.
     */
    fun createdShoppingItemList(content: String): ArrayList<ShoppingListItem> {
        val list = content.replace("\t", "")
            .replace("•", "")
            .split("\r\n")
        val result = arrayListOf<ShoppingListItem>()
        list.indices.forEach { i ->
            result.add(
                ShoppingListItem(
                    null,
                    -1,
                    list[i]
                )
            )

        }
        return result
    }

    /**
     * Inflates the given layout into the parent. The default bind does nothing, so every row type
     * overrides it.
     */
    open class BaseRecipeViewHolder(parent: ViewGroup, @LayoutRes layout: Int) :
        RecyclerView.ViewHolder(parent.inflateLayout(layout)) {
        open fun bind(method: Method) {}
    }

    inner class MethodViewHolder(parent: ViewGroup) :
        BaseRecipeViewHolder(parent, R.layout.listitem_recipedetails) {


        override fun bind(method: Method) {
            if (method.img.isNullOrEmpty()) {
                itemView.img_image_content.visibility = View.GONE
            } else {
                itemView.img_image_content.visibility = View.VISIBLE
                // The image is 75% of the screen width, so a 1080 px wide screen gives 810 px.
                val imgSize = itemView.context.getDisplayMetrics().widthPixels
                itemView.img_image_content.layoutParams.width = (imgSize * 0.75).toInt()
                // DiskCacheStrategy.DATA caches the fetched source data on disk, not the resized
                // result.
                Glide
                    .with(itemView.context)
                    .load(method.img.getMediaUrl())
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(itemView.img_image_content)
            }

            if (method.content.isNullOrEmpty()) {
                itemView.txt_text_content.visibility = View.GONE
            } else {
                itemView.txt_text_content.visibility = View.VISIBLE
                // content is known to be non-null here because of the isNullOrEmpty check above.
                val spannable = SpannableStringBuilder(method.content!!)
                itemView.txt_text_content.setText(
                    spannable.linkRecipeHashtags {
                        onReferringRecipeClick?.invoke(it)
                    },
                    TextView.BufferType.SPANNABLE
                )
                // Without LinkMovementMethod, the clickable hashtag spans would not receive taps.
                itemView.txt_text_content.movementMethod =
                    LinkMovementMethod.getInstance()

            }

            // The label is hidden when it is null, empty, or one character after trimming. For
            // example, " 3 " is hidden while "12" is shown.
            if (method.methodLabel.isNullOrEmpty() || method.methodLabel?.trim()?.length == 1) {
                itemView.lbl_recipe_method_label.visibility = View.GONE
            } else {
                itemView.lbl_recipe_method_label.visibility = View.VISIBLE
                itemView.lbl_recipe_method_label.text = method.methodLabel
            }

        }
    }

    inner class RecipeTitleViewHolder(parent: ViewGroup) :
        BaseRecipeViewHolder(parent, R.layout.listitem_recipedetails_title) {

        override fun bind(method: Method) {
            // Unlike step images, the title image uses Glide's default disk caching and keeps its
            // layout width.
            itemView.txt_recipe_title.text = method.content
            if (method.img.isNullOrEmpty()) {
                itemView.img_recipe_title_image.visibility = View.GONE
            } else {
                itemView.img_recipe_title_image.visibility = View.VISIBLE
                Glide
                    .with(itemView.context)
                    .load(method.img.getMediaUrl())
                    .into(itemView.img_recipe_title_image)
            }
        }
    }

    inner class RecipeIngredientViewHolder(parent: ViewGroup) :
        BaseRecipeViewHolder(parent, R.layout.listitem_recipedetails_ingredient) {

        override fun bind(method: Method) {
            // A null content becomes "", which still yields one ingredient with an empty title.
            val list = createdShoppingItemList(method.content ?: "")
            // A new layout manager and adapter are made on each bind, so the nested list is
            // rebuilt from the current content every time.
            itemView.listOfIngredients.layoutManager =
                LinearLayoutManager(itemView.context)

            itemView.listOfIngredients.setHasFixedSize(true)
            itemView.listOfIngredients.adapter = AdapterIngredients(list)
        }

        /**
         * Declared inner so its holders can reach the outer adapter's shoppingList, snackbar and
         * callbacks.
         */
        inner class AdapterIngredients(val list: List<ShoppingListItem>) :
            RecyclerView.Adapter<AdapterIngredients.IngredientViewHolder>() {

            override fun getItemCount(): Int = list.count()

            override fun onBindViewHolder(holder: IngredientViewHolder, position: Int) {
                holder.bind(list[position])
            }

            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): IngredientViewHolder {
                return IngredientViewHolder(parent)
            }

            inner class IngredientViewHolder(parent: ViewGroup) :
                RecyclerView.ViewHolder(parent.inflateLayout(R.layout.listitem_ingredient)) {
                /**
                 * Reads the checkbox after it has toggled. A CheckBox flips its own state before
                 * its click listener runs, and the text tap flips it by hand first. So checked
                 * means add and unchecked means remove, and the snackbar message is picked to
                 * match.
                 */
                private fun onIngredientItemClick(root: View, item: ShoppingListItem) {
                    var message =
                        "${root.txt_recipe_ingredients.text} Shopping List එකට අතුලත් කලා"

                    val isChecked = root.chkIngredient.isChecked
                    if (!isChecked) {
                        message =
                            "${root.txt_recipe_ingredients.text} Shopping List එකෙන් ඉවත්කරා"
                        onShoppingListItemRemoved?.invoke(item)
                    } else {
                        onShoppingListItemAdded?.invoke(item)
                    }

                    // Anchored on the ingredient text. The snackbar is stored so that hideSnackBar
                    // can dismiss it later.
                    snackbar = Snackbar.make(
                        root.txt_recipe_ingredients,
                        message,
                        Snackbar.LENGTH_LONG
                    )
                    // Posting to the view runs the callback on a later pass of the message loop,
                    // after the snackbar has finished handling its own click.
                    snackbar?.setAction("View List") { view ->
                        view.post {
                            onViewShoppingListClicked?.invoke()
                        }
                    }
                    snackbar?.show()
                }

                fun bind(item: ShoppingListItem) {
                    // The box is checked when any shopping list entry has exactly the same title.
                    // "Flour" and "flour" do not match.
                    shoppingList?.listItems?.let { listItems ->
                        val result = listItems.firstOrNull {
                            it.title == item.title
                        }
                        itemView.chkIngredient.isChecked = (result != null)
                    }
                    // Titles from createdShoppingItemList are never null, so the !! holds for
                    // items built there.
                    val spannable = SpannableStringBuilder(item.title!!)
                    itemView.txt_recipe_ingredients.setText(
                        spannable.linkRecipeHashtags {
                            onReferringRecipeClick?.invoke(it)
                        },
                        TextView.BufferType.SPANNABLE
                    )
                    itemView.txt_recipe_ingredients.movementMethod =
                        LinkMovementMethod.getInstance()

                    itemView.chkIngredient.setOnClickListener {
                        onIngredientItemClick(itemView, item)
                    }

                    // Toggling by hand before calling the shared handler lets a tap on the text
                    // behave like a tap on the box.
                    itemView.txt_recipe_ingredients.setOnClickListener {
                        itemView.chkIngredient.isChecked = !itemView.chkIngredient.isChecked
                        onIngredientItemClick(itemView, item)
                    }

                }
            }
        }
    }

    inner class RecipeYoutubeVideoViewHolder(parent: ViewGroup) :
        BaseRecipeViewHolder(parent, R.layout.listitem_youtube_video) {

        /**
         * Runs once per holder, so a recycled holder does not register its player view again when
         * rebound.
         */
        init {
            val youTubePlayerView =
                itemView.findViewById<YouTubePlayerView>(R.id.youtube_player_view)

            lifecycle.addObserver(youTubePlayerView)
        }

        private lateinit var youTubePlayer: YouTubePlayer

        override fun bind(method: Method) {
            // methodLabel gives the caption and content gives the video id passed to cueVideo.
            itemView.txtVideoTitle.text = method.methodLabel
            val youTubePlayerView =
                itemView.findViewById<YouTubePlayerView>(R.id.youtube_player_view)

            // Runs once, at once when the player is ready or else when it becomes ready, so a
            // rebound holder cues its new clip. cueVideo loads the clip at 0 seconds without
            // starting playback. A null content leaves the player empty.
            youTubePlayerView.getYouTubePlayerWhenReady(object : YouTubePlayerCallback {
                override fun onYouTubePlayer(youTubePlayer: YouTubePlayer) {
                    this@RecipeYoutubeVideoViewHolder.youTubePlayer = youTubePlayer
                    method.content?.let {
                        youTubePlayer.cueVideo(it, 0.0F)
                    }
                }
            })

        }

    }

    inner class RecipeDescriptionViewHolder(parent: ViewGroup) :
        BaseRecipeViewHolder(parent, R.layout.listitem_recipedetails_description) {

        override fun bind(method: Method) {
            // Plain text only. Unlike step text, hashtags here are not linked.
            itemView.txt_recipe_description.text = method.content
        }
    }


}
