/*
 * Room access for user-made MyCategory rows: observe all of them, insert or replace one, and
 * delete one by id.
 */
package com.renlavo.habun.data.sources.local.daos

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.renlavo.habun.data.models.MyCategory

@Dao
interface MyCategoryDao {
    @Query("SELECT * FROM MyCategory")
    fun getAllMyCategories(): LiveData<List<MyCategory>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(myCategory: MyCategory)

    /**
     * Deleting an id that does not exist changes nothing and raises no error.
     */
    @Query("DELETE FROM MyCategory WHERE id = :categoryId")
    suspend fun deleteMyCategory(categoryId: Int)
}
