/*
 * Room access for recipes and for the RecipeStatus rows that share a recipe's id. Recipe lists
 * come newest first by the calendar day of submittedTime. Status rows are first seeded without
 * overwriting and are then changed one at a time.
 */
package com.renlavo.habun.data.sources.local.daos

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.renlavo.habun.data.models.Recipe
import com.renlavo.habun.data.models.RecipeStatus
import com.renlavo.habun.data.models.RecipeWithRecipeStatus

@Dao
interface RecipeDao {

    /**
     * date() drops the time of day, so recipes from the same day have no defined order among
     * themselves.
     */
    @Query("SELECT * FROM Recipe ORDER BY date(submittedTime) DESC")
    fun getAllRecipes(): LiveData<List<Recipe>>

    /**
     * A recipe is included only when its status row exists with isBookMarked equal to 1.
     */
    @Query("SELECT * FROM Recipe WHERE id IN(SELECT RecipeStatus.id FROM RecipeStatus WHERE isBookMarked = 1) ORDER BY date(submittedTime) DESC")
    fun getAllBookmarkedRecipes(): LiveData<List<RecipeWithRecipeStatus>>

    @Query("SELECT * FROM Recipe WHERE categoryId =:categoryId ORDER BY date(submittedTime) DESC")
    fun getRecipesByCategoryId(categoryId: Int): LiveData<List<RecipeWithRecipeStatus>>

    @Query("SELECT * FROM Recipe WHERE id = :recipeId ORDER BY date(submittedTime) DESC" )
    fun getRecipeById(recipeId: Int): LiveData<RecipeWithRecipeStatus>

    /**
     * The term is wrapped in % wildcards, so "soup" matches any title that contains it; SQLite
     * LIKE ignores ASCII case, and a % or _ inside the term acts as a wildcard.
     */
    @Query("SELECT * FROM Recipe WHERE title LIKE '%' || :searchTerm || '%' ORDER BY date(submittedTime) DESC")
    suspend fun searchRecipes(searchTerm: String): List<RecipeWithRecipeStatus>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(recipes: List<Recipe>)

    /**
     * IGNORE keeps status rows that already exist, so seeding again leaves stored isBookMarked
     * values intact; updateRecipeStatus uses REPLACE to overwrite one.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertRecipeStatus(list: List<RecipeStatus>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun updateRecipeStatus(recipeStatus: RecipeStatus)

    @Query("SELECT * FROM RecipeStatus WHERE id = :recipeId")
    fun getRecipeStatusByRecipeId(recipeId: Int): LiveData<RecipeStatus>

    @Query("SELECT * FROM RecipeStatus WHERE id = :recipeId")
    suspend fun getRecipeStatusByRecipeIdSuspend(recipeId: Int): RecipeStatus

    /**
     * Clears only Recipe; this statement leaves RecipeStatus rows in place.
     */
    @Query("DELETE FROM Recipe")
    suspend fun clearTable()

}
