/*
 * Room access for shopping lists and their items, which are linked by shoppingListId. Lists are
 * read as ShoppingListWithItems, newest createdAt first. The insert methods return the new row id,
 * so a caller can attach items to a list it has just saved.
 */
package com.renlavo.habun.data.sources.local.daos

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.renlavo.habun.data.models.ShoppingList
import com.renlavo.habun.data.models.ShoppingListItem
import com.renlavo.habun.data.models.ShoppingListWithItems

@Dao
interface ShoppingListDao {

    @Query("SELECT * FROM ShoppingList ORDER BY createdAt DESC")
    fun getAllShoppingLists(): LiveData<List<ShoppingListWithItems>>

    /**
     * Returns the one list with this id together with its items.
     */
    @Query("SELECT * FROM ShoppingList WHERE id = :shoppingListId")
    suspend fun getAllShoppingList(shoppingListId: Int): ShoppingListWithItems

    /**
     * REPLACE on an existing id deletes and reinserts the row; the returned Long is the row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(shoppingList: ShoppingList): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(shoppingListItem: ShoppingListItem): Long

    /**
     * Matches rows by primary key, so an item that is not in the table is not written.
     */
    @Update
    suspend fun updateShoppingItem(shoppingListItem: ShoppingListItem)

    @Query("DELETE FROM ShoppingListItem WHERE id = :id")
    suspend fun deleteShoppingListItem(id: Int)

    /**
     * Removes every item in that list whose title matches exactly, so duplicate titles are all
     * removed.
     */
    @Query("DELETE FROM ShoppingListItem WHERE shoppingListId = :shoppingListId AND title = :title")
    suspend fun deleteShoppingListItem(shoppingListId: Int,title: String)

    @Query("DELETE FROM ShoppingListItem WHERE shoppingListId = :shoppingListId")
    suspend fun deleteAllRelatedShoppingListItems(shoppingListId: Int)

    /**
     * This statement removes only the list row; its items are cleared by
     * deleteAllRelatedShoppingListItems.
     */
    @Query("DELETE FROM ShoppingList WHERE id = :id")
    suspend fun deleteShoppingList(id: Int)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(shoppingItems: List<ShoppingListItem>)


}
