/*
 * Shows each shopping list as a titled card holding its own vertical list of items, with a menu of
 * list-level actions. The outer adapter keeps the callbacks, and each bind builds a fresh inner
 * adapter that gets copies of the three item callbacks. Menu choices go to OnMoreActionsListener
 * together with the list at the holder's current position. The inner adapter draws each item's
 * purchased state, changes `hasPurchased` on the item object itself when tapped, reports the
 * change and redraws. Callbacks should be set before rows are bound, because inner adapters only
 * copy what is set at that moment.
 */
package com.renlavo.habun.ui.main.shoppinglist

import android.graphics.Paint
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renlavo.habun.R
import com.renlavo.habun.data.models.ShoppingListItem
import com.renlavo.habun.data.models.ShoppingListWithItems
import kotlinx.android.synthetic.main.listitem_shopping_item.view.*
import kotlinx.android.synthetic.main.listitem_shoppinglist_item.view.*
import unnamed.inflateLayout

/**
 * The list is read by index on every bind and menu click, so it must not change without the
 * adapter being notified.
 */
class AdapterShoppingList(
    val list: List<ShoppingListWithItems>
) : RecyclerView.Adapter<AdapterShoppingList.ShoppingListViewHolder>() {

    /**
     * Receives the delete, share and view-recipe menu choices; when null, those choices are
     * consumed but do nothing.
     */
    var onMoreActionsListener: OnMoreActionsListener? = null
    var onShoppingListItemEditClicked: ((ShoppingListItem) -> Unit)? = null
    var onShoppingListItemDeleteClicked: ((ShoppingListItem) -> Unit)? = null
    var onShoppingListItemPurchasedStatusChanged: ((ShoppingListItem) -> Unit)? = null

    override fun onBindViewHolder(holder: ShoppingListViewHolder, position: Int) {
        holder.bind(list[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShoppingListViewHolder {
        return ShoppingListViewHolder(parent)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class ShoppingListViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(parent.inflateLayout(R.layout.listitem_shoppinglist_item)),
        PopupMenu.OnMenuItemClickListener {

        /**
         * Throws if `shoppingList`, its title or `listItems` is null. Each bind replaces the
         * nested adapter and layout manager.
         */
        fun bind(item: ShoppingListWithItems) {
            itemView.txtShoppingListTitle.text = item.shoppingList!!.title!!
            itemView.listShoppingItems.layoutManager = LinearLayoutManager(itemView.context)
            itemView.listShoppingItems.hasFixedSize()
            // The callbacks are copied now, so a later change to the outer fields reaches this row
            // only after it is bound again.
            itemView.listShoppingItems.adapter = AdapterShoppingItems(item.listItems!!).apply {
                onShoppingListItemPurchasedStatusChanged = this@AdapterShoppingList.onShoppingListItemPurchasedStatusChanged
                onShoppingListItemEditClicked = this@AdapterShoppingList.onShoppingListItemEditClicked
                onShoppingListItemDeleteClicked = this@AdapterShoppingList.onShoppingListItemDeleteClicked
            }
            // Recycled holders are bound again; add the divider only once
            if (itemView.listShoppingItems.itemDecorationCount == 0) {
                itemView.listShoppingItems.addItemDecoration(
                    DividerItemDecoration(
                        itemView.context,
                        DividerItemDecoration.VERTICAL
                    )
                )
            }

            // The position is read again when a menu item is clicked, so the listener gets the
            // list that is currently at this row.
            itemView.btnMoreActions.setOnClickListener { showPopup(it, adapterPosition) }
        }

        private fun showPopup(v: View, listItemPosition: Int) {
            PopupMenu(v.context, v).apply {
                setOnMenuItemClickListener(this@ShoppingListViewHolder)
                inflate(R.menu.menu_shoppinglist_more_actions)
                show()
            }
        }

        /**
         * Returns true only for the three known actions, which tells PopupMenu the click was
         * handled. Any other id, or a null item, returns false.
         */
        override fun onMenuItemClick(item: MenuItem?): Boolean {
            if (item == null) {
                return false
            }
            return when (item.itemId) {
                R.id.shoppinglist_action_delete -> {
                    onMoreActionsListener?.onDeleteShoppingListClicked(list[adapterPosition])
                    true
                }
                R.id.shoppinglist_action_share -> {
                    onMoreActionsListener?.onShareShoppingListClicked(list[adapterPosition])
                    true
                }
                R.id.shoppinglist_action_view_recipe -> {
                    onMoreActionsListener?.onViewRecipeClicked(list[adapterPosition])
                    true
                }
                else -> false
            }
        }
    }

    /**
     * A nested class rather than an inner one, so it has no reference to the outer adapter and
     * gets its callbacks through its own fields.
     */
    class AdapterShoppingItems(val list: List<ShoppingListItem>) :
        RecyclerView.Adapter<AdapterShoppingItems.ShoppingItemViewHolder>() {

        var onShoppingListItemEditClicked: ((ShoppingListItem) -> Unit)? = null
        var onShoppingListItemDeleteClicked: ((ShoppingListItem) -> Unit)? = null
        var onShoppingListItemPurchasedStatusChanged: ((ShoppingListItem) -> Unit)? = null

        override fun getItemCount(): Int {
            return list.size
        }

        override fun onBindViewHolder(holder: ShoppingItemViewHolder, position: Int) {
            holder.bind(list[position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShoppingItemViewHolder {
            return ShoppingItemViewHolder(parent)
        }

        inner class ShoppingItemViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
            parent.inflateLayout(R.layout.listitem_shopping_item)
        ) {

            /**
             * Listeners are set again on every bind, so a recycled holder always acts on the item
             * it currently shows.
             */
            fun bind(item: ShoppingListItem) {
                itemView.txtShoppingItemTitle.text = item.title
                // A null `hasPurchased` counts as not purchased.
                if (item.hasPurchased == true) {
                    itemView.chkShoppingItem.isChecked = true
                    // OR keeps the view's other paint flags and only adds strike-through.
                    itemView.txtShoppingItemTitle.paintFlags =
                        itemView.txtShoppingItemTitle.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                } else {
                    itemView.chkShoppingItem.isChecked = false
                    // Clears the strike-through left over when a purchased row is recycled.
                    itemView.txtShoppingItemTitle.paintFlags =
                        itemView.txtShoppingItemTitle.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                }
                // Tapping the title leaves the checkbox as it is, so the new value is the opposite
                // of its state. For example, unchecked gives `hasPurchased` = true, and the redraw
                // then checks the box and strikes the text.
                itemView.txtShoppingItemTitle.setOnClickListener {
                    item.apply { hasPurchased = !itemView.chkShoppingItem.isChecked }
                    onShoppingListItemPurchasedStatusChanged?.invoke(item)
                    notifyDataSetChanged()
                }
                // The checkbox has already toggled itself before this runs, so its current state
                // is the new value.
                itemView.chkShoppingItem.setOnClickListener {
                    item.apply { hasPurchased = itemView.chkShoppingItem.isChecked }
                    onShoppingListItemPurchasedStatusChanged?.invoke(item)
                    // The item was changed in place, so rebinding all rows picks up the new state
                    // from the same object.
                    notifyDataSetChanged()
                }
                itemView.btnEditTitle.setOnClickListener {
                    onShoppingListItemEditClicked?.invoke(item)
                }
                itemView.btnDeleteItem.setOnClickListener {
                    onShoppingListItemDeleteClicked?.invoke(item)
                }
            }
        }
    }

    /**
     * Each action gets the whole list with its items, not just a position.
     */
    interface OnMoreActionsListener {
        fun onViewRecipeClicked(item: ShoppingListWithItems)
        fun onShareShoppingListClicked(item: ShoppingListWithItems)
        fun onDeleteShoppingListClicked(item: ShoppingListWithItems)
    }
}
