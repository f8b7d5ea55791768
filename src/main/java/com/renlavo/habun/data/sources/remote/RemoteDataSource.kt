/*
 * Answers the network-backed queries of IDataSource by forwarding each one to the injected
 * APIService and wrapping the outcome in a Result through getResult, inherited from
 * BaseDataSource. Endpoints without arguments are handed over as bound function references, while
 * those with arguments are wrapped in lambdas that capture them. In both cases the request does
 * not start here; it starts only when getResult invokes the function it was given. Apart from the
 * apiService reference, the class keeps no state between calls, so these methods can be called in
 * any order and from separate coroutines.
 */
package com.renlavo.habun.data.sources.remote

import androidx.lifecycle.LiveData
import com.renlavo.habun.base.BaseDataSource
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
import com.renlavo.habun.data.sources.IDataSource
import com.renlavo.habun.data.sources.remote.reponses.ResponseGetAllArticles
import com.renlavo.habun.ui.main.home.CategoriesWithRecipeCount
import com.renlavo.habun.ui.main.home.MyCategoriesWithRecipeCount
import javax.inject.Inject
import okhttp3.ResponseBody

class RemoteDataSource @Inject constructor(private val apiService: APIService) : BaseDataSource(),
    IDataSource {
    /**
     * The bound reference apiService::getAllMethods is passed uninvoked, so the request runs
     * inside getResult rather than before it.
     */
    override suspend fun getAllMethods(): Result<List<Method>> = getResult(apiService::getAllMethods)

    override suspend fun getAllCategories(): Result<List<Category>> = getResult(apiService::getAllCategories)

    /**
     * A lambda is needed because getResult receives a function with no parameters, and the
     * categoryId must be captured to reach the endpoint.
     */
    override suspend fun getAllRecipesByCategoryId(categoryId: Int): Result<List<Recipe>> = getResult { apiService.getAllRecipesByCategoryId(categoryId) }

    /**
     * This overload takes an approval status and is told apart from the no-argument getAllRecipes
     * further down only by its parameter count. Dropping the argument at a call site silently
     * switches to the other endpoint.
     */
    override suspend fun getAllRecipes(approveStatus: Int): Result<List<Recipe>> = getResult { apiService.getAllRecipes(approveStatus) }

    /**
     * This combines the category filter of getAllRecipesByCategoryId with the status filter of
     * getAllRecipes(approveStatus). Both values are forwarded in the same order to the single
     * endpoint.
     */
    override suspend fun getAllRecipesByCategoryIdAndApprovalStatus(
        categoryId: Int,
        approveStatus: Int
    ): Result<List<Recipe>> = getResult { apiService.getAllRecipesByCategoryIdAndApprovalStatus(categoryId, approveStatus) }

    override suspend fun getAppAbout(): Result<AboutApp> = getResult(apiService::getAppAbout)

    /**
     * The result type is the raw ResponseBody, so nothing is parsed into a model here. Callers
     * that need the content must read the body themselves.
     */
    override suspend fun sendPushTokenToServer(
        pushToken: String,
        deviceId: String,
        appVersion: String,
        phoneModel: String,
        phoneBrand: String,
        versionCode: String,
        isTestDevice: Boolean
    ): Result<ResponseBody> = getResult {
        // The arguments are passed by position, and six of them are Strings. Reordering them here
        // or in APIService would still compile but would send, for example, the device id in the
        // push-token slot.
        apiService.updatePushToken(
            pushToken,
            deviceId,
            appVersion,
            phoneModel,
            phoneBrand,
            versionCode,
            isTestDevice
        )
    }


    /**
     * The pageNo value is forwarded unchanged. For example, getAllArticles(2) asks the endpoint
     * for page 2, and the response arrives wrapped in ResponseGetAllArticles rather than as a
     * plain list.
     */
    override suspend fun getAllArticles(pageNo: Int): Result<ResponseGetAllArticles> =
        getResult { apiService.getAllArticles(pageNo) }

    /**
     * Despite the plural name, this returns a single Article for the given articleId.
     */
    override suspend fun getAllArticleById(articleId: Int): Result<Article> =
        getResult { apiService.getAllArticleById(articleId) }

    /**
     * This fetches the methods of one recipe by recipeId, unlike getAllMethods, which takes no
     * filter.
     */
    override suspend fun getMethods(recipeId: Int): Result<List<Method>> =
        getResult { apiService.getMethods(recipeId) }

    /**
     * Takes no page number, so it can be passed as a bound reference. It returns the same
     * ResponseGetAllArticles wrapper as the paged getAllArticles.
     */
    override suspend fun getAllArticlesIncludingUnpublished(): Result<ResponseGetAllArticles> =
        getResult(apiService::getAllArticlesIncludingUnpublished)

    override fun getAllRecipesLocal(): LiveData<List<Recipe>>? {
        TODO("not implemented")
    }

    override fun getAllRecipesByCategoryIdLocal(categoryId: Int): LiveData<List<RecipeWithRecipeStatus>> {
        TODO("not implemented")
    }

    /**
     * This is the no-argument overload, so no approval status is sent to the endpoint.
     */
    override suspend fun getAllRecipes(): Result<List<Recipe>> = getResult { apiService.getAllRecipes() }

    override fun getAllCategoriesLocal(): LiveData<List<Category>>? {
        TODO("not implemented")
    }

    override fun getAllCategoriesWithRecipesLocal(): LiveData<List<CategoriesWithRecipeCount>>? {
        TODO("not implemented")
    }

    override fun getAllBookmarkedRecipesLocal(): LiveData<List<RecipeWithRecipeStatus>> {
        TODO("not implemented")
    }

    override fun getAllMethodsLocal(): LiveData<List<Method>>? {
        TODO("not implemented")
    }

    override fun getDeviceId(): String {
        TODO("Not yet implemented")
    }

    override fun getPushToken(): String? {
        TODO("Not yet implemented")
    }

    override fun updatePushToken(pushToken: String) {
        TODO("Not yet implemented")
    }

    override suspend fun insertAll(shoppingItems: List<ShoppingListItem>) {
        TODO("Not yet implemented")
    }

    override suspend fun deleteShoppingListItem(id: Int) {
        TODO("Not yet implemented")
    }

    override suspend fun updateShoppingItem(shoppingListItem: ShoppingListItem) {
        TODO("Not yet implemented")
    }

    override suspend fun insert(shoppingList: ShoppingList): Long {
        TODO("Not yet implemented")
    }

    override suspend fun insert(shoppingListItem: ShoppingListItem): Long {
        TODO("Not yet implemented")
    }

    override suspend fun insertAllMethods(list: List<Method>) {
        TODO("not implemented")
    }

    override suspend fun insertAllCategories(list: List<Category>) {
        TODO("not implemented")
    }

    override suspend fun insertAllRecipes(list: List<Recipe>) {
        TODO("not implemented")
    }

    override suspend fun clearAllTables() {
        TODO("not implemented")
    }

    override fun getRecipeLocalById(recipeId: Int): LiveData<RecipeWithRecipeStatus> {
        TODO("Not yet implemented")
    }

    override suspend fun updateRecipeStatus(recipeStatus: RecipeStatus) {
        TODO("not implemented")
    }

    override suspend fun searchRecipesLocal(searchTerm: String): List<RecipeWithRecipeStatus> {
        TODO("Not yet implemented")
    }

    override suspend fun clearAllRecipes() {
        TODO("not implemented")
    }

    override suspend fun clearAllCategories() {
        TODO("not implemented")
    }

    override suspend fun clearAllMethods() {
        TODO("not implemented")
    }

    override fun getAllShoppingLists(): LiveData<List<ShoppingListWithItems>> {
        TODO("Not yet implemented")
    }


    override fun getCategoryById(categoryId: Int): LiveData<Category> {
        TODO("Not yet implemented")
    }

    override fun getRecipeStatusByRecipeId(recipeId: Int): LiveData<RecipeStatus> {
        TODO("Not yet implemented")
    }

    override suspend fun getRecipeStatusByRecipeIdSuspend(recipeId: Int): RecipeStatus {
        TODO("Not yet implemented")
    }

    override suspend fun insertRecipeStatus(list: List<RecipeStatus>) {
        TODO("Not yet implemented")
    }

    override fun getMethodsByRecipeIdLocal(recipeId: Int): LiveData<List<Method>>? {
        TODO("not implemented")
    }

    override suspend fun getAllShoppingList(shoppingListId: Int): ShoppingListWithItems {
        TODO("Not yet implemented")
    }

    override suspend fun deleteShoppingListItem(shoppingListId: Int, title: String) {
        TODO("Not yet implemented")
    }

    override suspend fun deleteAllRelatedShoppingListItems(shoppingListId: Int) {
        TODO("Not yet implemented")
    }

    override suspend fun deleteShoppingList(id: Int) {
        TODO("Not yet implemented")
    }

    override fun getAllMyCategories(): LiveData<List<MyCategory>>? {
        TODO("Not yet implemented")
    }

    override suspend fun addMyCategory(myCategory: MyCategory) {
        TODO("Not yet implemented")
    }

    override fun getMyCategoriesForRecipe(recipeId: Int): LiveData<List<MyCategory>> {
        TODO("Not yet implemented")
    }

    override fun getAllMyCategorySelectedRecipes(): LiveData<List<MyCategoriesWithRecipeCount>> {
        TODO("Not yet implemented")
    }

    override fun getAllMyCategorySelectedRecipeForRecipe(recipeId: Int): LiveData<List<MyCategorySelectedRecipe>> {
        TODO("Not yet implemented")
    }

    override suspend fun addRecipeToCategory(myCategorySelectedRecipe: MyCategorySelectedRecipe) {
        TODO("Not yet implemented")
    }

    override suspend fun addRecipeToCategories(myCategorySelectedRecipe: List<MyCategorySelectedRecipe>) {
        TODO("Not yet implemented")
    }

    override suspend fun deleteMyCategoryRecipe(myCategoryId: Int, recipeId: Int) {
        TODO("Not yet implemented")
    }

    override suspend fun deleteMyCategory(categoryId: Int) {
        TODO("Not yet implemented")
    }

    override fun getAllRecipesForMyCategory(myCategoryId: Int): LiveData<List<RecipeWithRecipeStatus>> {
        TODO("Not yet implemented")
    }
}
