/*
 * Supplies an article by id to ViewArticleActivity by wrapping the repository's getAllArticleById
 * call in resultLiveData. The activity observes the result for loading, success and error
 * statuses.
 */
package com.renlavo.habun.ui.viewarticle

import androidx.lifecycle.LiveData

import com.renlavo.habun.base.BaseViewModel
import com.renlavo.habun.base.Result
import com.renlavo.habun.data.resultLiveData
import com.renlavo.habun.data.models.Article
import com.renlavo.habun.data.sources.HabunRepository

import javax.inject.Inject

class ViewArticleVM @Inject constructor(private val userRepository: HabunRepository):BaseViewModel(){
    fun getArticleById(articleId: Int): LiveData<Result<Article>> =
        resultLiveData { userRepository.getAllArticleById(articleId) }
}
