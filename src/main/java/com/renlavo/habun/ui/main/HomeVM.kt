/*
 * A view model that fronts HabunRepository for the home screens. Reads are handed out as LiveData,
 * mostly straight from the repository. Writes to shopping lists, recipe read and bookmark flags
 * and saved categories run in viewModelScope, so they are cancelled when the view model is
 * cleared. Search text goes into queryChannel, and searchResult turns it into local recipe
 * lookups.
 */
package com.renlavo.habun.ui.main

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.renlavo.habun.base.BaseViewModel
import com.renlavo.habun.base.Result
import com.renlavo.habun.data.models.AboutApp
import com.renlavo.habun.data.models.Category
import com.renlavo.habun.data.models.Method
import com.renlavo.habun.data.models.MyCategory
import com.renlavo.habun.data.models.RecipeStatus
import com.renlavo.habun.data.models.RecipeWithRecipeStatus
import com.renlavo.habun.data.models.ShoppingList
import com.renlavo.habun.data.models.ShoppingListItem
import com.renlavo.habun.data.models.ShoppingListWithItems
import com.renlavo.habun.data.resultLiveData
import com.renlavo.habun.data.sources.HabunRepository
import com.renlavo.habun.data.sources.remote.reponses.ResponseGetAllArticles
import com.renlavo.habun.ui.main.home.MyCategoriesWithRecipeCount
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.launch

class HomeVM @Inject constructor(
    private val userRepository: HabunRepository
) : BaseViewModel() {

    val getAllCategoriesWithRecipesLocal = userRepository.getAllCategoriesOffline()

    @ExperimentalCoroutinesApi
    val queryChannel = BroadcastChannel<String>(Channel.CONFLATED)

    /**
     * A query is searched only after 500 ms with no newer one, so typing "p", "pa", "pas" quickly
     * searches only "pas". mapLatest cancels a search still running when a newer query arrives,
     * and asLiveData collects only while the result is observed.
     */
    val searchResult = queryChannel.asFlow().debounce(500).mapLatest {
        userRepository.searchRecipesLocal(it)
    }.asLiveData()

    fun getContent(recipeId: Int): LiveData<Result<List<Method>>> {
        return userRepository.getContent(recipeId)
    }

    fun getShoppingList(
        recipeId: Int, onShoppingListWithItemsLoaded: (ShoppingListWithItems?) -> Unit
    ) = viewModelScope.launch {
        userRepository.getAllShoppingList(recipeId).also {
            onShoppingListWithItemsLoaded(it)
        }

    }

    fun removeShoppingItem(id: Int, shoppingItem: ShoppingListItem) = viewModelScope.launch {
        // Items are deleted by list id and title, so the item must have a title.
        userRepository.deleteShoppingListItem(id, shoppingItem.title!!)

        // Drop the list once its last item is gone
        val shoppingList = userRepository.getAllShoppingList(id)
        if (shoppingList.listItems.isNullOrEmpty()) {
            userRepository.deleteShoppingList(id)
        }
    }

    fun removeShoppingList(id: Int) = viewModelScope.launch {
        // Both deletes run in order in one coroutine: first the list, then every item that belongs
        // to it.
        userRepository.deleteShoppingList(id)
        userRepository.deleteAllRelatedShoppingListItems(id)
    }

    fun updateShoppingListItem(shoppingItem: ShoppingListItem) =
        viewModelScope.launch { userRepository.updateShoppingItem(shoppingItem) }

    fun insertAllShoppingItems(shoppingItems: List<ShoppingListItem>) =
        viewModelScope.launch { userRepository.insertAll(shoppingItems) }

    fun insertShoppingList(shoppingList: ShoppingList, shoppingItem: ShoppingListItem) =
        viewModelScope.launch {
            // The new list's row id comes back as a Long. It is narrowed to Int and set on the
            // item before the item is inserted, so the item points at the list just created.
            shoppingItem.shoppingListId = userRepository.insert(shoppingList).toInt()
            userRepository.insert(shoppingItem)
        }

    fun updateReadRecipe(id: Int, readStatus: Boolean) {
        viewModelScope.launch {
            // This fetches the status or creates one, so a recipe with no status row still gets
            // one. For recipe 7 with no row and readStatus true, it writes RecipeStatus(7, false,
            // true) and leaves the bookmark flag off.
            var recipeStatus = userRepository.getRecipeStatusByRecipeIdSuspend(id)
            if (recipeStatus == null) {
                recipeStatus = RecipeStatus(id, false, readStatus)
            } else {
                recipeStatus.isRead = readStatus
            }
            userRepository.updateRecipeStatus(recipeStatus)
        }
    }

    fun bookmarkRecipe(id: Int, checked: Boolean) {
        viewModelScope.launch {
            // This mirrors updateReadRecipe. A new record starts with the read flag false, and an
            // existing record keeps its read flag.
            var recipeStatus = userRepository.getRecipeStatusByRecipeIdSuspend(id)
            if (recipeStatus == null) {
                recipeStatus = RecipeStatus(id, checked, false)
            } else {
                recipeStatus.isBookMarked = checked
            }
            userRepository.updateRecipeStatus(recipeStatus)
        }
    }

    fun getAllShoppingLists() = userRepository.getAllShoppingLists()

    fun getAllBookmarkedRecipes(): LiveData<Result<List<RecipeWithRecipeStatus>>> {
        // emitSource forwards the repository's LiveData on the IO dispatcher and wraps each list
        // in Result.success. Only success results are emitted here.
        return liveData(Dispatchers.IO) {
            val data = userRepository.getAllBookmarkedRecipesLocal().map {
                Result.success(it)
            }
            emitSource(data)
        }
    }

    fun getAllArticles(pageNo: Int): LiveData<Result<ResponseGetAllArticles>> {
        return resultLiveData { userRepository.getAllArticles(pageNo) }
    }

    fun getCategoryById(categoryId: Int): LiveData<Category> {
        return userRepository.getCategoryById(categoryId)
    }

    fun getAboutApp(): LiveData<Result<AboutApp>> {
        return resultLiveData { userRepository.getAppAbout() }
    }

    fun getAllRecipesByCategoryIdWithOffline(categoryId: Int) =
        userRepository.getAllRecipesByCategoryIdWithOffline(categoryId)

    fun getAllMyCategories(): LiveData<List<MyCategoriesWithRecipeCount>> {
        return userRepository.getAllMyCategorySelectedRecipes()
    }

    fun getRecipeById(recipeId: Int): LiveData<RecipeWithRecipeStatus> {
        return userRepository.getRecipeLocalById(recipeId)
    }

    fun deleteMyCategory(myCategory: MyCategory) = viewModelScope.launch {
        // Deletion goes by id, so the category must already have one.
        userRepository.deleteMyCategory(myCategory.id!!)
    }

    fun getAllRecipesForMyCategory(myCategory: MyCategory) =
        userRepository.getAllRecipesForMyCategory(myCategory.id!!)
}
