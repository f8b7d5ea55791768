package com.renlavo.habun.data.models

import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.android.parcel.Parcelize

/**
 * A category of the user's own; a null id lets Room assign one on insert.
 */
@Parcelize
@Entity
data class MyCategory(
    @PrimaryKey(autoGenerate = true)
    val id: Int?,
    var categoryName: String?,
    val createdAt: Long? = System.currentTimeMillis()
) : Parcelable
