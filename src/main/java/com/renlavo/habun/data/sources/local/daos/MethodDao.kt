/*
 * Room access for Method rows, which belong to recipes through recipeId: priority-ordered
 * observable reads, a bulk insert that replaces conflicting rows, and a full table wipe.
 */
package com.renlavo.habun.data.sources.local.daos

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.renlavo.habun.data.models.Method

@Dao
interface MethodDao {
    @Query("SELECT * FROM Method ORDER BY priority")
    fun getAllMethods(): LiveData<List<Method>>

    /**
     * An unknown recipeId yields an empty list, not null.
     */
    @Query("SELECT * FROM Method WHERE recipeId=:recipeId ORDER BY priority")
    fun getMethodsByRecipeId(recipeId: Int): LiveData<List<Method>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(methods: List<Method>)

    @Query("DELETE FROM Method")
    suspend fun clearTable()

}
