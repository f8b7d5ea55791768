package com.renlavo.habun.data.models

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One row of a recipe's details; contentTypeId picks how it is shown.
 */
@Entity
data class Method(
    val methodLabel: String? = null,
    var content: String? = null,
    val contentTypeId: Int = 0,
    @PrimaryKey
    val id: Int,
    val img: String? = null,
    val recipeId: Int,
    val priority: Int = 0
)
