/*
 * Declares the data-access contract for recipes, methods, categories, user categories, articles,
 * push tokens and shopping lists. Suspending functions returning Result wrap one-shot fetches in a
 * success or failure value. Functions returning LiveData let observers receive updated data over
 * time. Insert, update, clear and delete calls suspend and return nothing, except the two insert
 * overloads, which return Long.
 */
package com.renlavo.habun.data.sources

import androidx.lifecycle.LiveData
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
import com.renlavo.habun.data.sources.remote.reponses.ResponseGetAllArticles
import com.renlavo.habun.ui.main.home.CategoriesWithRecipeCount
import com.renlavo.habun.ui.main.home.MyCategoriesWithRecipeCount
import okhttp3.ResponseBody

interface IDataSource {


    /**
     * Overloaded by getAllRecipes(approveStatus), so callers pick the variant by argument count.
     */
    suspend fun getAllRecipes(): Result<List<Recipe>>
    /**
     * The LiveData itself is nullable, so callers must check it before observing.
     */
    fun getAllRecipesLocal(): LiveData<List<Recipe>>?


    suspend fun getAllRecipesByCategoryId(categoryId: Int): Result<List<Recipe>>
    /**
     * Yields recipes joined with their status, unlike the Result variant above, which yields bare
     * Recipe values.
     */
    fun getAllRecipesByCategoryIdLocal(categoryId: Int): LiveData<List<RecipeWithRecipeStatus>>


    fun getRecipeLocalById(recipeId: Int): LiveData<RecipeWithRecipeStatus>


    /**
     * Suspending single read; getRecipeStatusByRecipeId gives the same data as observable
     * LiveData.
     */
    suspend fun getRecipeStatusByRecipeIdSuspend(recipeId: Int): RecipeStatus
    fun getRecipeStatusByRecipeId(recipeId: Int): LiveData<RecipeStatus>
    suspend fun updateRecipeStatus(recipeStatus: RecipeStatus)


    fun getAllBookmarkedRecipesLocal(): LiveData<List<RecipeWithRecipeStatus>>


    suspend fun getMethods(recipeId: Int): Result<List<Method>>
    suspend fun getAllMethods(): Result<List<Method>>
    /**
     * Nullable LiveData, like getAllMethodsLocal, so callers need a null check before observing.
     */
    fun getMethodsByRecipeIdLocal(recipeId: Int): LiveData<List<Method>>?
    fun getAllMethodsLocal(): LiveData<List<Method>>?


    suspend fun getAllCategories(): Result<List<Category>>
    fun getAllCategoriesLocal(): LiveData<List<Category>>?


    suspend fun insertAllCategories(categories: List<Category>)
    suspend fun getAllRecipesByCategoryIdAndApprovalStatus(categoryId: Int, approveStatus: Int): Result<List<Recipe>>

    suspend fun getAllRecipes(approveStatus: Int): Result<List<Recipe>>
    suspend fun getAppAbout(): Result<AboutApp>
    /**
     * Takes a page number, while the unpublished variant below takes none.
     */
    suspend fun getAllArticles(pageNo: Int): Result<ResponseGetAllArticles>
    suspend fun getAllArticlesIncludingUnpublished(): Result<ResponseGetAllArticles>
    suspend fun getAllArticleById(articleId: Int): Result<Article>

    suspend fun clearAllRecipes()
    suspend fun clearAllMethods()
    suspend fun clearAllCategories()
    /**
     * Covers more than the three specific clear calls above, judging only by its name.
     */
    suspend fun clearAllTables()

    suspend fun insertAllRecipes(recipes: List<Recipe>)
    suspend fun insertRecipeStatus(statuses: List<RecipeStatus>)
    suspend fun insertAllMethods(methods: List<Method>)


    /**
     * Returns a plain list once, so results do not refresh when rows change.
     */
    suspend fun searchRecipesLocal(searchTerm: String): List<RecipeWithRecipeStatus>
    /**
     * Needs both ids to identify the link between a user category and a recipe.
     */
    suspend fun deleteMyCategoryRecipe(myCategoryId: Int, recipeId: Int)


    suspend fun deleteMyCategory(categoryId: Int)


    fun getCategoryById(categoryId: Int): LiveData<Category>


    /**
     * Batch form of addRecipeToCategory.
     */
    suspend fun addRecipeToCategories(myCategorySelectedRecipe: List<MyCategorySelectedRecipe>)


    suspend fun addRecipeToCategory(myCategorySelectedRecipe: MyCategorySelectedRecipe)


    suspend fun addMyCategory(myCategory: MyCategory)


    fun getAllMyCategorySelectedRecipeForRecipe(recipeId: Int): LiveData<List<MyCategorySelectedRecipe>>


    fun getMyCategoriesForRecipe(recipeId: Int): LiveData<List<MyCategory>>


    fun getAllMyCategories(): LiveData<List<MyCategory>>?


    fun getAllRecipesForMyCategory(myCategoryId: Int): LiveData<List<RecipeWithRecipeStatus>>
    fun getAllCategoriesWithRecipesLocal(): LiveData<List<CategoriesWithRecipeCount>>?

    fun getAllMyCategorySelectedRecipes(): LiveData<List<MyCategoriesWithRecipeCount>>



    /**
     * Synchronous and non-null, unlike getPushToken.
     */
    fun getDeviceId(): String


    /**
     * Every argument is a String except isTestDevice, and the reply is a raw ResponseBody that
     * callers must parse themselves.
     */
    suspend fun sendPushTokenToServer(
        pushToken:String,
        deviceId:String,
        appVersion:String,
        phoneModel:String,
        phoneBrand:String,
        versionCode:String,
        isTestDevice:Boolean
    ): Result<ResponseBody>


    /**
     * Nullable, so callers must handle a missing token before calling sendPushTokenToServer.
     */
    fun getPushToken(): String?


    fun updatePushToken( pushToken:String)



    /**
     * The two insert overloads differ only by parameter type and both return a Long.
     */
    suspend fun insert(shoppingList: ShoppingList): Long
    suspend fun insert(shoppingListItem: ShoppingListItem): Long
    /**
     * Fetches one list with its items a single time, keyed by id.
     */
    suspend fun getAllShoppingList(shoppingListId: Int): ShoppingListWithItems
    fun getAllShoppingLists(): LiveData<List<ShoppingListWithItems>>
    /**
     * ShoppingListItem declares no foreign key, so item removal is a call separate from
     * deleteShoppingList.
     */
    suspend fun deleteAllRelatedShoppingListItems(shoppingListId: Int)
    /**
     * Overloaded: this form matches by parent list id and title, the other by item id.
     */
    suspend fun deleteShoppingListItem(shoppingListId: Int, title: String)
    suspend fun deleteShoppingList(id: Int)
    suspend fun deleteShoppingListItem(id: Int)
    suspend fun updateShoppingItem(shoppingListItem: ShoppingListItem)
    /**
     * Batch insert returns nothing, unlike the single insert.
     */
    suspend fun insertAll(shoppingItems: List<ShoppingListItem>)

}
