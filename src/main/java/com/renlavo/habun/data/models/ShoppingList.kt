/*
 * Room table row for a shopping list, also Parcelable; createdAt defaults to the construction time
 * in epoch milliseconds.
 */
package com.renlavo.habun.data.models

import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.android.parcel.Parcelize

@Entity
@Parcelize
data class ShoppingList(
    @PrimaryKey var id: Int?,
    var title: String?,
    var recipeId: Int?,
    var createdAt: Long? = System.currentTimeMillis()
) : Parcelable
