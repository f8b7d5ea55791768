/*
 * Passes category and category-recipe operations from the UI to HabunRepository. Writes run as
 * coroutines in viewModelScope and return their Job, while reads return the repository's LiveData
 * directly. deleteMyCategoryRecipe is a suspend function, so its caller supplies the coroutine.
 */
package com.renlavo.habun.ui.main.mycategories

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.renlavo.habun.base.BaseViewModel
import com.renlavo.habun.data.models.MyCategory
import com.renlavo.habun.data.models.MyCategorySelectedRecipe
import com.renlavo.habun.data.sources.HabunRepository
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class MyCategoryVM @Inject constructor(
    private val userRepository: HabunRepository
): BaseViewModel() {

    /**
     * The returned Job lets callers wait for or cancel the write, and viewModelScope cancels it
     * when the view model is cleared.
     */
    fun addNewCategory(myCategory: MyCategory): Job = viewModelScope.launch {
        userRepository.addMyCategory(myCategory)
    }

    fun getAllMyCategories(): LiveData<List<MyCategory>> {
        return userRepository.getAllMyCategories()
    }

    fun getMyCategoriesForRecipe(recipeId: Int): LiveData<List<MyCategory>> {
        return userRepository.getMyCategoriesForRecipe(recipeId)
    }

    fun deleteCategory(myCategory: MyCategory): Job = viewModelScope.launch {
        // The category must already have an id; a null id throws NullPointerException inside the
        // launched coroutine.
        userRepository.deleteMyCategory(myCategory.id!!)
    }

    fun addRecipeToCategories(list: List<MyCategorySelectedRecipe>): Job = viewModelScope.launch{
        userRepository.addRecipeToCategories(list)
    }

    fun getAllMyCategorySelectedRecipeForRecipe(recipeId: Int): LiveData<List<MyCategorySelectedRecipe>> {
        return userRepository.getAllMyCategorySelectedRecipeForRecipe(recipeId)
    }

    /**
     * Unlike the other writes, this runs in the caller's coroutine and finishes before returning.
     */
    suspend fun deleteMyCategoryRecipe(myCategoryId: Int, recipeId: Int) {
        userRepository.deleteMyCategoryRecipe(myCategoryId, recipeId)
    }


}
