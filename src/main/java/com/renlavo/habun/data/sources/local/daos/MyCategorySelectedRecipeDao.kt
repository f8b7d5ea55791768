/*
 * Room access for the link table that assigns recipes to user categories through myCategoryId and
 * recipeId. The insert methods add links, delete removes one pairing, and the join queries list
 * the categories for a recipe or the recipes for a category.
 */
package com.renlavo.habun.data.sources.local.daos

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.renlavo.habun.data.models.MyCategory
import com.renlavo.habun.data.models.MyCategorySelectedRecipe
import com.renlavo.habun.data.models.RecipeWithRecipeStatus
import com.renlavo.habun.ui.main.home.MyCategoriesWithRecipeCount

@Dao
interface MyCategorySelectedRecipeDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(myCategorySelectedRecipe: MyCategorySelectedRecipe)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(list: List<MyCategorySelectedRecipe>)

    /**
     * Removes only this one pairing; the category and the recipe rows themselves stay.
     */
    @Query("DELETE FROM MyCategorySelectedRecipe WHERE myCategoryId =:myCategoryId AND recipeId=:recipeId")
    suspend fun delete(myCategoryId: Int,recipeId: Int)

    /**
     * Reads MyCategory rows with the newest createdAt first, and Room builds a
     * MyCategoriesWithRecipeCount from each.
     */
    @Query("SELECT * FROM MyCategory ORDER BY createdAt DESC")
    fun getAllMyCategorySelectedRecipes(): LiveData<List<MyCategoriesWithRecipeCount>>

    /**
     * Implicit join: each link row for the recipe is matched to its MyCategory row, so a recipe
     * with no links gives an empty list.
     */
    @Query("SELECT * FROM MyCategorySelectedRecipe, MyCategory WHERE recipeId = :recipeId AND myCategoryId = MyCategory.id")
    fun getAllMyCategoriesForRecipe(recipeId: Int): LiveData<List<MyCategory>>

    /**
     * Implicit join from the category's link rows to their Recipe rows; links whose recipe is
     * missing drop out of the result.
     */
    @Query("SELECT * FROM MyCategorySelectedRecipe,Recipe WHERE myCategoryId = :myCategoryId AND Recipe.id = recipeId")
    fun getAllRecipesForMyCategory(myCategoryId: Int): LiveData<List<RecipeWithRecipeStatus>>

    @Query("SELECT * FROM MyCategorySelectedRecipe WHERE recipeId = :recipeId")
    fun getAllMyCategorySelectedRecipeForRecipe(recipeId: Int): LiveData<List<MyCategorySelectedRecipe>>

}
