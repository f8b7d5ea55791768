/*
 * Room table row for one shopping list entry; a null id lets Room assign one, and hasPurchased
 * starts false.
 */
package com.renlavo.habun.data.models

import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.android.parcel.Parcelize

@Entity
@Parcelize
class ShoppingListItem(
    @PrimaryKey(autoGenerate = true) val id: Int?,
    var shoppingListId: Int,
    var title: String?,
    var hasPurchased: Boolean? = false
) : Parcelable
