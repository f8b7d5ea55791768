/*
 * Holds one article page: a total count, optional next and previous links and results.
 */
package com.renlavo.habun.data.sources.remote.reponses

import com.renlavo.habun.data.models.Article

data class ResponseGetAllArticles(
    val count: Int,
    val next: String? = null,
    val previous: String? = null,
    val results: List<Article>? = null,
)
