/*
 * Room relation result: one MyCategory together with every MyCategorySelectedRecipe whose
 * myCategoryId equals that category's id.
 */
package com.renlavo.habun.ui.main.home

import androidx.room.Embedded
import androidx.room.Relation
import com.renlavo.habun.data.models.MyCategory
import com.renlavo.habun.data.models.MyCategorySelectedRecipe

data class MyCategoriesWithRecipeCount(
    @Embedded val category: MyCategory,
    @Relation(parentColumn = "id", entityColumn = "myCategoryId")
    val recipes: List<MyCategorySelectedRecipe>,
)
