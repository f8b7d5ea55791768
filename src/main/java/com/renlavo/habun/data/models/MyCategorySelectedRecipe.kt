package com.renlavo.habun.data.models

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

/**
 * Links a recipe to one of the user's categories. Two links of the same category and recipe are
 * equal whatever their ids.
 */
@Entity(
    foreignKeys = [ForeignKey(
        entity = MyCategory::class,
        parentColumns = ["id"],
        childColumns = ["myCategoryId"],
        onDelete = ForeignKey.CASCADE
    )]
)
class MyCategorySelectedRecipe(
    @PrimaryKey(autoGenerate = true)
    val id: Int?,
    val myCategoryId: Int,
    val recipeId: Int
) {
    override fun equals(other: Any?): Boolean =
        other is MyCategorySelectedRecipe && other.myCategoryId == myCategoryId && other.recipeId == recipeId

    override fun hashCode(): Int = 31 * myCategoryId + recipeId
}
