/*
 * A Room table row for one recipe, made Parcelable through @Parcelize so it can travel in a Bundle
 * or Intent; only categoryId, createdBy and id must be supplied.
 */
package com.renlavo.habun.data.models

import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.android.parcel.Parcelize

/**
 * id is the sole primary key, so it must be unique per row; text fields default to null, flags to
 * false and viewCount to 0.
 */
@Parcelize
@Entity
data class Recipe(
    val categoryId: Int,
    val createdBy: Int,
    val description: String? = null,
    @PrimaryKey
    val id: Int,
    val ingredients: String? = null,
    val isActive: Boolean = false,
    val isAllowComment: Boolean = false,
    val isAllowLike: Boolean = false,
    val isApproved: Boolean = false,
    val submittedTime: String? = null,
    val thumbnailImage: String? = null,
    val title: String? = null,
    val viewCount: Int = 0,
    val youtubeUrl: String? = null
) : Parcelable
