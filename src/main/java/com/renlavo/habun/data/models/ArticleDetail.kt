/*
 * One section of an article, parcelled along with it; every field may be null, and only imageUrl
 * can be reassigned.
 */
package com.renlavo.habun.data.models

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ArticleDetail(
    val subtitle: String? = null,
    val story: String? = null,
    var imageUrl: String? = null,
    val imageDescription: String? = null
) : Parcelable
