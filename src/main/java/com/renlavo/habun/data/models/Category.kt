/*
 * A Room table of categories keyed by the given id, also Parcelable; name and thumbnail may be
 * null, and priority defaults to 0.
 */
package com.renlavo.habun.data.models

import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.android.parcel.Parcelize

@Parcelize
@Entity
data class Category(
    @PrimaryKey
    val id: Int,
    val categoryName: String? = null,
    val thumbnailImage: String? = null,
    val priority: Int = 0
) : Parcelable
