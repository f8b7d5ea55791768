/*
 * Implements IDataSource by routing each call to either an injected local source or an injected
 * remote source, with no caching or transformation of its own in the pass-through methods. Device
 * identity, push token storage, shopping lists, recipe status and user categories stay in the
 * local store. App info, push token upload and articles go only to the remote service. Categories,
 * recipes and methods exist on both sides: remote getters return a Result, local getters return
 * LiveData, and the three combining methods at the end pass a local query, a remote fetch and a
 * local insert to resultLiveData. As a Singleton, the class gives every caller the same two source
 * instances.
 */
package com.renlavo.habun.data.sources

import androidx.lifecycle.LiveData
import androidx.lifecycle.distinctUntilChanged
import com.renlavo.habun.base.Result
import com.renlavo.habun.data.models.AboutApp
import com.renlavo.habun.data.models.Article
import com.renlavo.habun.data.models.Category
import com.renlavo.habun.data.models.Method
import com.renlavo.habun.data.models.MyCategory
import com.renlavo.habun.data.models.MyCategorySelectedRecipe
import com.renlavo.habun.data.models.Recipe
import com.renlavo.habun.data.models.RecipeStatus
import com.renlavo.habun.data.models.RecipeWithRecipeStatus
import com.renlavo.habun.data.models.ShoppingList
import com.renlavo.habun.data.models.ShoppingListItem
import com.renlavo.habun.data.models.ShoppingListWithItems
import com.renlavo.habun.data.resultLiveData
import com.renlavo.habun.data.sources.local.LocalDataSource
import com.renlavo.habun.data.sources.remote.RemoteDataSource
import com.renlavo.habun.data.sources.remote.reponses.ResponseGetAllArticles
import com.renlavo.habun.ui.main.home.CategoriesWithRecipeCount
import com.renlavo.habun.ui.main.home.MyCategoriesWithRecipeCount
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.ResponseBody

/**
 * Works as a Mediator of 2 data sources, deciding which source of
 * data to be used. It is provided through constructor injection.
 */
@Singleton
class HabunRepository @Inject constructor(private val localDataSource: LocalDataSource, private val remoteDataSource: RemoteDataSource)
    : IDataSource {

    /**
     * Forwards the seven device and token fields unchanged and in the same order to the remote
     * source; nothing is stored locally here, so keeping the token locally is a separate
     * updatePushToken call.
     */
    override suspend fun sendPushTokenToServer(
        pushToken: String,
        deviceId: String,
        appVersion: String,
        phoneModel: String,
        phoneBrand: String,
        versionCode: String,
        isTestDevice: Boolean
    ): Result<ResponseBody> =
        remoteDataSource.sendPushTokenToServer(
            pushToken,
            deviceId,
            appVersion,
            phoneModel,
            phoneBrand,
            versionCode,
            isTestDevice
        )

    /**
     * Remote only, with no local copy read or written, so the caller gets whatever Result the
     * remote source returns and no local fallback.
     */
    override suspend fun getAppAbout(): Result<AboutApp> {
        return remoteDataSource.getAppAbout()
    }

    /**
     * Read from the local source only, never from the server.
     */
    override fun getDeviceId(): String = localDataSource.getDeviceId()

    override fun updatePushToken(pushToken: String) = localDataSource.updatePushToken(pushToken)

    /**
     * Nullable, so callers must handle the case where the local source has no token.
     */
    override fun getPushToken(): String? = localDataSource.getPushToken()

    /**
     * The clear and insertAll methods below touch only local tables; the insertAll ones also serve
     * as the save step of the combining methods at the end of the class.
     */
    override suspend fun clearAllCategories() = localDataSource.clearAllCategories()

    override suspend fun clearAllRecipes() = localDataSource.clearAllRecipes()

    override suspend fun clearAllMethods() = localDataSource.clearAllMethods()

    override suspend fun insertAllCategories(list: List<Category>) = localDataSource.insertAllCategories(list)

    override suspend fun insertAllRecipes(list: List<Recipe>) = localDataSource.insertAllRecipes(list)

    override suspend fun insertAllMethods(list: List<Method>) = localDataSource.insertAllMethods(list)

    /**
     * Plain local observers with no remote side, unlike the combining methods below, which pair a
     * local query with a remote fetch.
     */
    override fun getAllCategoriesLocal(): LiveData<List<Category>> = localDataSource.getAllCategoriesLocal()
    override fun getAllRecipesLocal(): LiveData<List<Recipe>> = localDataSource.getAllRecipesLocal()
    override fun getAllMethodsLocal(): LiveData<List<Method>> = localDataSource.getAllMethodsLocal()

    /**
     * Both insert overloads pass through the Long returned by the local source; Kotlin picks the
     * overload by argument type.
     */
    override suspend fun insert(shoppingList: ShoppingList): Long = localDataSource.insert(shoppingList)
    override suspend fun insert(shoppingListItem: ShoppingListItem): Long = localDataSource.insert(shoppingListItem)
    override suspend fun insertAll(shoppingItems: List<ShoppingListItem>) = localDataSource.insertAll(shoppingItems)

    override fun getAllShoppingLists(): LiveData<List<ShoppingListWithItems>> = localDataSource.getAllShoppingLists()
    /**
     * One-shot suspend lookup of a single list with its items, declared non-null, unlike the
     * observable list of all lists above.
     */
    override suspend fun getAllShoppingList(shoppingListId: Int): ShoppingListWithItems = localDataSource.getAllShoppingList(shoppingListId)

    /**
     * Two overloads: delete one item by its id, or delete by the pair of shopping list id and
     * title.
     */
    override suspend fun deleteShoppingListItem(id: Int) = localDataSource.deleteShoppingListItem(id)
    override suspend fun deleteShoppingListItem(shoppingListId: Int, title: String) =
        localDataSource.deleteShoppingListItem(shoppingListId, title)

    /**
     * Deleting a list and deleting its related items are separate calls here; this class does not
     * chain them.
     */
    override suspend fun deleteShoppingList(id: Int) = localDataSource.deleteShoppingList(id)
    override suspend fun deleteAllRelatedShoppingListItems(shoppingListId: Int) =
        localDataSource.deleteAllRelatedShoppingListItems(shoppingListId)

    override suspend fun clearAllTables() = localDataSource.clearAllTables()

    /**
     * The remote getters below return Result wrappers and save nothing; storing their data is done
     * by the combining methods or by callers through the insertAll methods.
     */
    override suspend fun getAllCategories(): Result<List<Category>> = remoteDataSource.getAllCategories()

    override suspend fun getAllRecipes(): Result<List<Recipe>> = remoteDataSource.getAllRecipes()

    /**
     * approveStatus is forwarded as a raw Int filter to the remote source.
     */
    override suspend fun getAllRecipes(approveStatus: Int): Result<List<Recipe>> =
        remoteDataSource.getAllRecipes(approveStatus)

    override suspend fun getAllRecipesByCategoryId(categoryId: Int): Result<List<Recipe>> =
        remoteDataSource.getAllRecipesByCategoryId(categoryId)

    override suspend fun getAllRecipesByCategoryIdAndApprovalStatus(
        categoryId: Int,
        approveStatus: Int
    ): Result<List<Recipe>> =
        remoteDataSource.getAllRecipesByCategoryIdAndApprovalStatus(categoryId, approveStatus)

    override suspend fun getMethods(recipeId: Int): Result<List<Method>> =
        remoteDataSource.getMethods(recipeId)

    override suspend fun getAllMethods(): Result<List<Method>> = remoteDataSource.getAllMethods()

    /**
     * pageNo selects one page, and the response type wraps that page rather than a bare list.
     */
    override suspend fun getAllArticles(pageNo: Int): Result<ResponseGetAllArticles> =
        remoteDataSource.getAllArticles(pageNo)

    override suspend fun getAllArticleById(articleId: Int): Result<Article> =
        remoteDataSource.getAllArticleById(articleId)

    /**
     * Unlike getAllArticles, this takes no page number.
     */
    override suspend fun getAllArticlesIncludingUnpublished(): Result<ResponseGetAllArticles> =
        remoteDataSource.getAllArticlesIncludingUnpublished()

    // -----------------
    // Local Only

    override suspend fun searchRecipesLocal(searchTerm: String): List<RecipeWithRecipeStatus> =
        localDataSource.searchRecipesLocal(searchTerm)

    /**
     * Statuses are inserted as their own list, apart from the recipe rows written by
     * insertAllRecipes.
     */
    override suspend fun insertRecipeStatus(list: List<RecipeStatus>) =
        localDataSource.insertRecipeStatus(list)

    override fun getAllCategoriesWithRecipesLocal(): LiveData<List<CategoriesWithRecipeCount>> =
        localDataSource.getAllCategoriesWithRecipesLocal()

    override fun getAllRecipesByCategoryIdLocal(categoryId: Int): LiveData<List<RecipeWithRecipeStatus>> =
        localDataSource.getAllRecipesByCategoryIdLocal(categoryId)

    override fun getAllBookmarkedRecipesLocal(): LiveData<List<RecipeWithRecipeStatus>> =
        localDataSource.getAllBookmarkedRecipesLocal()

    /**
     * Observable form; the Suspend variant below reads the same status once, for use inside a
     * coroutine.
     */
    override fun getRecipeStatusByRecipeId(recipeId: Int): LiveData<RecipeStatus> =
        localDataSource.getRecipeStatusByRecipeId(recipeId)

    override suspend fun getRecipeStatusByRecipeIdSuspend(recipeId: Int): RecipeStatus =
        localDataSource.getRecipeStatusByRecipeIdSuspend(recipeId)

    override suspend fun updateRecipeStatus(recipeStatus: RecipeStatus) =
        localDataSource.updateRecipeStatus(recipeStatus)

    /**
     * The return type is inferred from the local source; this method is the database query passed
     * to resultLiveData in getContent.
     */
    override fun getMethodsByRecipeIdLocal(recipeId: Int) =
        localDataSource.getMethodsByRecipeIdLocal(recipeId)

    override suspend fun updateShoppingItem(shoppingListItem: ShoppingListItem) {
        localDataSource.updateShoppingItem(shoppingListItem)
    }

    /**
     * Single-link and list forms of linking a recipe to user categories.
     */
    override suspend fun addRecipeToCategory(myCategorySelectedRecipe: MyCategorySelectedRecipe) =
        localDataSource.addRecipeToCategory(myCategorySelectedRecipe)

    override suspend fun addRecipeToCategories(myCategorySelectedRecipe: List<MyCategorySelectedRecipe>) =
        localDataSource.addRecipeToCategories(myCategorySelectedRecipe)

    override fun getMyCategoriesForRecipe(recipeId: Int): LiveData<List<MyCategory>> =
        localDataSource.getMyCategoriesForRecipe(recipeId)

    override fun getAllMyCategorySelectedRecipes(): LiveData<List<MyCategoriesWithRecipeCount>> =
        localDataSource.getAllMyCategorySelectedRecipes()

    override fun getAllMyCategorySelectedRecipeForRecipe(recipeId: Int): LiveData<List<MyCategorySelectedRecipe>> =
        localDataSource.getAllMyCategorySelectedRecipeForRecipe(recipeId)

    override suspend fun deleteMyCategory(categoryId: Int) =
        localDataSource.deleteMyCategory(categoryId)

    /**
     * Removes one link, identified by both the user category id and the recipe id.
     */
    override suspend fun deleteMyCategoryRecipe(myCategoryId: Int, recipeId: Int) =
        localDataSource.deleteMyCategoryRecipe(myCategoryId, recipeId)

    override fun getCategoryById(categoryId: Int): LiveData<Category> =
        localDataSource.getCategoryById(categoryId)

    override fun getAllRecipesForMyCategory(myCategoryId: Int): LiveData<List<RecipeWithRecipeStatus>> =
        localDataSource.getAllRecipesForMyCategory(myCategoryId)

    override fun getAllMyCategories(): LiveData<List<MyCategory>> =
        localDataSource.getAllMyCategories()

    override suspend fun addMyCategory(myCategory: MyCategory) =
        localDataSource.addMyCategory(myCategory)

    override fun getRecipeLocalById(recipeId: Int): LiveData<RecipeWithRecipeStatus> =
        localDataSource.getRecipeLocalById(recipeId)

    // Local data served as the single source of truth, refreshed from the remote source
    fun getAllCategoriesOffline(): LiveData<Result<List<CategoriesWithRecipeCount>>> =
        resultLiveData(
            databaseQuery = {
                getAllCategoriesWithRecipesLocal()
            },
            networkCall = {
                getAllCategories()
             },
            saveCallResult = { resultList ->
                insertAllCategories(resultList) },
        ).distinctUntilChanged()

    /**
     * Uses the same three-step pattern as getAllCategoriesOffline, scoped to one category: the
     * local query and the remote fetch both take categoryId, and fetched recipes are saved with
     * insertAllRecipes. As there, the observed type (RecipeWithRecipeStatus) differs from the
     * fetched type (Recipe), so resultLiveData takes separate types for its local and remote
     * sides. Unlike the other two combining methods, this one is not wrapped in
     * distinctUntilChanged, so a Result equal to the previous one still reaches observers.
     */
    fun getAllRecipesByCategoryIdWithOffline(categoryId: Int): LiveData<Result<List<RecipeWithRecipeStatus>>> =
        resultLiveData(
            databaseQuery = {
                getAllRecipesByCategoryIdLocal(categoryId)
            },
            networkCall = {
                getAllRecipesByCategoryId(categoryId)
            },
            saveCallResult = { resultList ->
                insertAllRecipes(resultList)
            }
        )

    /**
     * Loads the methods of one recipe: it reads them locally by recipeId, fetches them remotely
     * with getMethods, and saves the fetched list with insertAllMethods, with Method as the type
     * on both sides. distinctUntilChanged drops any emitted Result that is equal to the one before
     * it.
     */
    fun getContent(recipeId: Int): LiveData<Result<List<Method>>> =
        resultLiveData(
            databaseQuery = {
                getMethodsByRecipeIdLocal(recipeId)
            },
            networkCall = {
                getMethods(recipeId)
            },
            saveCallResult = { resultList ->
                insertAllMethods(resultList)
            }
        ).distinctUntilChanged()
}
