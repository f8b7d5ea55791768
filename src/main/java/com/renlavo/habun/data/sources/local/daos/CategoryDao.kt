/*
 * Room data access for the Category table: observable reads sorted by priority, a bulk insert that
 * replaces conflicting rows, and a full table wipe.
 */
package com.renlavo.habun.data.sources.local.daos

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.renlavo.habun.data.models.Category
import com.renlavo.habun.ui.main.home.CategoriesWithRecipeCount

@Dao
interface CategoryDao {
    @Query("SELECT * FROM Category ORDER BY priority")
    fun getAllCategories(): LiveData<List<Category>>

    /**
     * If no category has this id, the LiveData emits null.
     */
    @Query("SELECT * FROM Category WHERE id =:categoryId")
    fun getCategoryById(categoryId: Int): LiveData<Category>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(categories: List<Category>)

    @Query("DELETE FROM Category")
    suspend fun clearTable()

    /**
     * Runs the same priority-ordered query as getAllCategories, but Room builds a
     * CategoriesWithRecipeCount from each row.
     */
    @Query("SELECT * FROM Category ORDER BY priority")
    fun getAllCategoriesWithRecipes(): LiveData<List<CategoriesWithRecipeCount>>


}
