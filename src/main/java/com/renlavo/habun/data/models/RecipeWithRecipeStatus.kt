/*
 * Pairs a recipe with its status for Room queries. The recipe's columns are embedded, and the
 * status row is loaded by matching its id to the recipe's id. Both parts are written as nested
 * Parcelables and read back with each class's own class loader.
 */
package com.renlavo.habun.data.models

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Embedded
import androidx.room.Relation

data class RecipeWithRecipeStatus(
    @Embedded val recipe: Recipe?,
    @Relation(
        parentColumn = "id",
        entityColumn = "id"
    )
    val recipeStatus: RecipeStatus?
) : Parcelable {
    /**
     * Either part may be absent, for example a recipe with no status row, so both read back as
     * nullable.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(Recipe::class.java.classLoader),
        parcel.readParcelable(RecipeStatus::class.java.classLoader)
    ) {
    }

    /**
     * Write order must match the constructor: recipe first, then status.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(recipe, flags)
        parcel.writeParcelable(recipeStatus, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RecipeWithRecipeStatus> {
        override fun createFromParcel(parcel: Parcel): RecipeWithRecipeStatus {
            return RecipeWithRecipeStatus(parcel)
        }

        override fun newArray(size: Int): Array<RecipeWithRecipeStatus?> {
            return arrayOfNulls(size)
        }
    }
}
