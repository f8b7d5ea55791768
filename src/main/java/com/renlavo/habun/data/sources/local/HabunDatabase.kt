/*
 * Declares the Room database: the listed entities become its tables, and Room generates the
 * concrete class and each DAO implementation. The version number is compared with the one stored
 * in the file to decide whether migrations run on open. Data code reaches the tables only through
 * the DAO getters, as LocalDataSource does.
 */
package com.renlavo.habun.data.sources.local

import androidx.room.Database
import androidx.room.RoomDatabase
import com.renlavo.habun.data.models.Category
import com.renlavo.habun.data.models.Method
import com.renlavo.habun.data.models.MyCategory
import com.renlavo.habun.data.models.MyCategorySelectedRecipe
import com.renlavo.habun.data.models.Recipe
import com.renlavo.habun.data.models.RecipeStatus
import com.renlavo.habun.data.models.ShoppingList
import com.renlavo.habun.data.models.ShoppingListItem
import com.renlavo.habun.data.sources.local.daos.CategoryDao
import com.renlavo.habun.data.sources.local.daos.MethodDao
import com.renlavo.habun.data.sources.local.daos.MyCategoryDao
import com.renlavo.habun.data.sources.local.daos.MyCategorySelectedRecipeDao
import com.renlavo.habun.data.sources.local.daos.RecipeDao
import com.renlavo.habun.data.sources.local.daos.ShoppingListDao

@Database(
    entities = [
        Category::class,
        Recipe::class,
        Method::class,
        RecipeStatus::class,
        MyCategory::class,
        MyCategorySelectedRecipe::class,
        ShoppingList::class,
        ShoppingListItem::class,
    ],
    version = 4
)
abstract class HabunDatabase : RoomDatabase() {
    /**
     * Room implements each abstract getter, and LocalDataSource calls them once per operation
     * rather than storing the DAOs.
     */
    abstract fun getRecipeDao(): RecipeDao
    abstract fun getMethodDao(): MethodDao
    abstract fun getCategoryDao(): CategoryDao
    abstract fun getMyCategoryDao(): MyCategoryDao
    abstract fun getMyCategorySelectedRecipeDao(): MyCategorySelectedRecipeDao
    abstract fun getShoppingListDao(): ShoppingListDao
}
