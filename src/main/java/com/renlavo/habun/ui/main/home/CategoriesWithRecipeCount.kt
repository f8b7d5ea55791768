/*
 * Room result pairing a category with every recipe whose categoryId equals its id; recipes.size
 * gives the count.
 */
package com.renlavo.habun.ui.main.home

import androidx.room.Embedded
import androidx.room.Relation
import com.renlavo.habun.data.models.Category
import com.renlavo.habun.data.models.Recipe

data class CategoriesWithRecipeCount(
    @Embedded val category: Category,
    @Relation(
        parentColumn = "id",
        entityColumn = "categoryId"
    )

    val recipes: List<Recipe>
)
