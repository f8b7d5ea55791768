/*
 * Refreshes the locally stored categories, recipes and methods from the repository on the IO
 * dispatcher and reports one Boolean through LiveData. The three fetches run in that order, and
 * each successful one clears its stored items before inserting the fetched ones. A failed status
 * only marks the sync as failed and the later fetches still run, while an exception skips the
 * remaining steps.
 */
package com.renlavo.habun.sync

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.renlavo.habun.base.Result
import com.renlavo.habun.data.models.RecipeStatus
import com.renlavo.habun.data.sources.HabunRepository
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers

class HabunSyncVM @Inject constructor(
    private val habunRepository: HabunRepository,
) {
    fun all(): LiveData<Boolean> = liveData(Dispatchers.IO) {
        var successful = true

        try {
            habunRepository.getAllCategories().also {
                if (it.status == Result.Status.SUCCESS) {
                    // Clearing happens only after a successful fetch, so a failed fetch keeps the
                    // old data, but a success with null data leaves the store empty.
                    habunRepository.clearAllCategories()
                    it.data?.let { categories -> habunRepository.insertAllCategories(categories) }
                } else {
                    successful = false
                }
            }

            habunRepository.getAllRecipes().also {
                if (it.status == Result.Status.SUCCESS) {
                    habunRepository.clearAllRecipes()
                    it.data?.let { recipes ->
                        habunRepository.insertAllRecipes(recipes)
                        // Every inserted recipe gets a new RecipeStatus built from its id alone,
                        // so three recipes give three statuses.
                        val recipeStatuses = recipes.map { recipe -> RecipeStatus(recipe.id) }
                        habunRepository.insertRecipeStatus(recipeStatuses)
                    }
                } else {
                    successful = false
                }
            }

            habunRepository.getAllMethods().also {
                if (it.status == Result.Status.SUCCESS) {
                    habunRepository.clearAllMethods()
                    it.data?.let { methods -> habunRepository.insertAllMethods(methods) }
                } else {
                    successful = false
                }
            }
        } catch (e: Exception) {
            successful = false
        }

        // This is true only if all three fetches succeeded and nothing threw.
        emit(successful)
    }
}
