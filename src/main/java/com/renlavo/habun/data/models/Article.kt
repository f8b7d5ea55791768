/*
 * An article as a Parcelable, so it can travel whole in an Intent extra; only id is required, and
 * only primaryImage can be reassigned.
 */
package com.renlavo.habun.data.models

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Article(
    val id: Int,
    val title: String? = null,
    val publishedDate: String? = null,
    var primaryImage: String? = null,
    val shortDescription: String? = null,
    val articleDetails: List<ArticleDetail>? = null
) : Parcelable
