/*
 * Room query result that pairs one ShoppingList with each ShoppingListItem whose shoppingListId
 * equals that list's id.
 */
package com.renlavo.habun.data.models

import androidx.room.Embedded
import androidx.room.Relation

class ShoppingListWithItems(
    @Embedded
    val shoppingList: ShoppingList?,

    @Relation(
        entityColumn = "shoppingListId",
        parentColumn = "id"
    )
    val listItems: List<ShoppingListItem>?
)
