/*
 * Serves the app's on-device data by passing each call to a Room DAO from HabunDatabase or to
 * SharedPreferences, and holds no state beyond those two. Reads that screens observe return Room
 * LiveData, which refreshes when the tables behind the query change. One-off reads and all writes
 * are suspend functions. Recipe status rows go through the recipe DAO, and recipes in user-made
 * categories go through the selected-recipe DAO. The preference part keeps a push token and a
 * generated device id under fixed keys.
 */
package com.renlavo.habun.data.sources.local

import android.content.SharedPreferences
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
import com.renlavo.habun.data.sources.IDataSource
import com.renlavo.habun.data.sources.remote.reponses.ResponseGetAllArticles
import com.renlavo.habun.ui.main.home.CategoriesWithRecipeCount
import com.renlavo.habun.ui.main.home.MyCategoriesWithRecipeCount
import okhttp3.ResponseBody
import java.util.UUID
import javax.inject.Inject

class LocalDataSource @Inject constructor(
    private val sharedPreferences: SharedPreferences,
    private val database: HabunDatabase
) : IDataSource {

    /**
     * Article
     */
    override suspend fun getAllArticleById(articleId: Int): Result<Article> {
        TODO("Not yet implemented")
    }

    override suspend fun getAllArticles(pageNo: Int): Result<ResponseGetAllArticles> {
        TODO("Not yet implemented")
    }

    override suspend fun getAllArticlesIncludingUnpublished(): Result<ResponseGetAllArticles> {
        TODO("Not yet implemented")
    }

    /**
     * Category
     */

    override suspend fun getAllCategories(): Result<List<Category>> {
        TODO("not implemented")
    }

    /**
     * Each call asks the DAO again, so keep the returned LiveData instead of
     * calling again for each observer. Room LiveData re-queries whenever its tables
     * change.
     */
    override fun getAllCategoriesWithRecipesLocal(): LiveData<List<CategoriesWithRecipeCount>> =
        database.getCategoryDao().getAllCategoriesWithRecipes()

    override fun getAllCategoriesLocal(): LiveData<List<Category>> =
        database.getCategoryDao().getAllCategories()

    /**
     * Room delivers null through this LiveData when no category has the id, even though the
     * element type is non-null.
     */
    override fun getCategoryById(categoryId: Int): LiveData<Category> {
        return database.getCategoryDao().getCategoryById(categoryId)
    }

    /**
     * Suspending DAO writes run on Room's own executor, so callers may launch this from a
     * main-thread coroutine.
     */
    override suspend fun insertAllCategories(list: List<Category>) {
        database.getCategoryDao().insertAll(list)
    }

    /**
     * Emptying the table makes observed category list queries re-emit, now with an empty list.
     */
    override suspend fun clearAllCategories() {
        database.getCategoryDao().clearTable()
    }


    /**
     * General
     */
    override suspend fun getAppAbout(): Result<AboutApp> {
        TODO("Not yet implemented")
    }

    /**
     * Method
     */

    override suspend fun getMethods(recipeId: Int): Result<List<Method>> {
        TODO("not implemented")
    }

    override fun getMethodsByRecipeIdLocal(recipeId: Int): LiveData<List<Method>> {
        return database.getMethodDao().getMethodsByRecipeId(recipeId)
    }

    override suspend fun getAllMethods(): Result<List<Method>> {
        TODO("Not yet implemented")
    }

    override fun getAllMethodsLocal(): LiveData<List<Method>> =
        database.getMethodDao().getAllMethods()

    override suspend fun insertAllMethods(list: List<Method>) {
        database.getMethodDao().insertAll(list)
    }

    override suspend fun clearAllMethods() {
        database.getMethodDao().clearTable()
    }

    /**
     * Recipe
     */

    override suspend fun getAllRecipes(approveStatus: Int): Result<List<Recipe>> {
        TODO("Not yet implemented")
    }

    override suspend fun getAllRecipes(): Result<List<Recipe>> {
        TODO("not implemented")
    }

    override suspend fun getAllRecipesByCategoryId(categoryId: Int): Result<List<Recipe>> {
        TODO("not implemented")
    }

    override suspend fun getAllRecipesByCategoryIdAndApprovalStatus(
        categoryId: Int,
        approveStatus: Int
    ): Result<List<Recipe>> {
        TODO("Not yet implemented")
    }

    override fun getAllRecipesLocal(): LiveData<List<Recipe>> =
        database.getRecipeDao().getAllRecipes()

    override fun getAllBookmarkedRecipesLocal(): LiveData<List<RecipeWithRecipeStatus>> {
            return database.getRecipeDao().getAllBookmarkedRecipes()
        }

    override fun getAllRecipesByCategoryIdLocal(categoryId: Int): LiveData<List<RecipeWithRecipeStatus>> {
        return database.getRecipeDao().getRecipesByCategoryId(categoryId)
    }

    /**
     * Membership in a user-made category lives in MyCategorySelectedRecipe rows, so this list
     * comes from that table's DAO rather than the recipe DAO.
     */
    override fun getAllRecipesForMyCategory(myCategoryId: Int): LiveData<List<RecipeWithRecipeStatus>> {
        return database.getMyCategorySelectedRecipeDao().getAllRecipesForMyCategory(myCategoryId)
    }

    override fun getRecipeLocalById(recipeId: Int): LiveData<RecipeWithRecipeStatus> {
        return database.getRecipeDao().getRecipeById(recipeId)
    }

    /**
     * Returns a one-shot list, not LiveData, so the results do not refresh when recipes change;
     * search again after edits.
     */
    override suspend fun searchRecipesLocal(searchTerm: String): List<RecipeWithRecipeStatus> {
        return database.getRecipeDao().searchRecipes(searchTerm)
    }

    override suspend fun insertAllRecipes(list: List<Recipe>) {
        database.getRecipeDao().insertAll(list)
    }

    override suspend fun clearAllRecipes() {
        database.getRecipeDao().clearTable()
    }

    /**
     * RecipeStatus
     */
    override suspend fun insertRecipeStatus(list: List<RecipeStatus>) {
        database.getRecipeDao().insertRecipeStatus(list)
    }

    override fun getRecipeStatusByRecipeId(recipeId: Int): LiveData<RecipeStatus> {
        return database.getRecipeDao().getRecipeStatusByRecipeId(recipeId)
    }

    /**
     * Gives a one-shot read of the current status; the LiveData variant above suits screens that
     * keep observing it.
     */
    override suspend fun getRecipeStatusByRecipeIdSuspend(recipeId: Int): RecipeStatus {
        return database.getRecipeDao().getRecipeStatusByRecipeIdSuspend(recipeId)
    }

    override suspend fun updateRecipeStatus(recipeStatus: RecipeStatus) {
        database.getRecipeDao().updateRecipeStatus(recipeStatus)
    }

    /**
     * My Category
     */
    override fun getAllMyCategories(): LiveData<List<MyCategory>> =
        database.getMyCategoryDao().getAllMyCategories()

    override fun getAllMyCategorySelectedRecipes(): LiveData<List<MyCategoriesWithRecipeCount>> =
        database.getMyCategorySelectedRecipeDao().getAllMyCategorySelectedRecipes()

    override fun getMyCategoriesForRecipe(recipeId: Int): LiveData<List<MyCategory>> {
        return database.getMyCategorySelectedRecipeDao().getAllMyCategoriesForRecipe(recipeId)
    }

    override fun getAllMyCategorySelectedRecipeForRecipe(recipeId: Int): LiveData<List<MyCategorySelectedRecipe>> {
        return database.getMyCategorySelectedRecipeDao()
            .getAllMyCategorySelectedRecipeForRecipe(recipeId)
    }

    /**
     * The migrated schema declares ON DELETE CASCADE from MyCategorySelectedRecipe to MyCategory,
     * so where foreign keys are enforced, the category's recipe links are deleted with it.
     */
    override suspend fun deleteMyCategory(categoryId: Int) {
        database.getMyCategoryDao().deleteMyCategory(categoryId)
    }

    /**
     * Removes only the link between one category and one recipe; the category and the recipe
     * themselves stay.
     */
    override suspend fun deleteMyCategoryRecipe(myCategoryId: Int, recipeId: Int) {
        database.getMyCategorySelectedRecipeDao().delete(myCategoryId, recipeId)
    }

    override suspend fun addMyCategory(myCategory: MyCategory) {
        database.getMyCategoryDao().insert(myCategory)
    }

    /**
     * This method and addRecipeToCategories call overloads of the DAO insert, one row versus a
     * batch. For example, linking a recipe to three categories passes three rows at once.
     */
    override suspend fun addRecipeToCategory(myCategorySelectedRecipe: MyCategorySelectedRecipe) {
        database.getMyCategorySelectedRecipeDao().insert(myCategorySelectedRecipe)
    }

    override suspend fun addRecipeToCategories(myCategorySelectedRecipe: List<MyCategorySelectedRecipe>) {
        database.getMyCategorySelectedRecipeDao().insert(myCategorySelectedRecipe)
    }

    /**
     *  Shopping List
     */
    override fun getAllShoppingLists(): LiveData<List<ShoppingListWithItems>> =
        database.getShoppingListDao().getAllShoppingLists()

    /**
     * Suspend one-shot read of a single list with its items, keyed by the list id, in contrast to
     * the observed all-lists query above.
     */
    override suspend fun getAllShoppingList(shoppingListId: Int): ShoppingListWithItems {
        return database.getShoppingListDao().getAllShoppingList(shoppingListId)
    }

    /**
     * Returns the Long from the DAO insert, which for Room is the new row id; callers can use it
     * as the list id when inserting that list's items.
     */
    override suspend fun insert(shoppingList: ShoppingList): Long {
        return database.getShoppingListDao().insert(shoppingList)
    }

    override suspend fun insert(shoppingListItem: ShoppingListItem): Long {
        return database.getShoppingListDao().insert(shoppingListItem)
    }

    override suspend fun updateShoppingItem(shoppingListItem: ShoppingListItem) {
        database.getShoppingListDao().updateShoppingItem(shoppingListItem)
    }

    override suspend fun insertAll(shoppingItems: List<ShoppingListItem>) {
        database.getShoppingListDao().insertAll(shoppingItems)
    }

    /**
     * Removes the items of one list; deleting the list itself is a separate call,
     * deleteShoppingList.
     */
    override suspend fun deleteAllRelatedShoppingListItems(shoppingListId: Int) {
        database.getShoppingListDao().deleteAllRelatedShoppingListItems(shoppingListId)
    }

    override suspend fun deleteShoppingList(id: Int) {
        database.getShoppingListDao().deleteShoppingList(id)
    }

    /**
     * Picks the item by its list id and title instead of by its own id, so the caller needs no
     * item id, unlike the overload below.
     */
    override suspend fun deleteShoppingListItem(shoppingListId: Int, title: String) {
        database.getShoppingListDao().deleteShoppingListItem(shoppingListId, title)
    }

    override suspend fun deleteShoppingListItem(id: Int) {
        database.getShoppingListDao().deleteShoppingListItem(id)
    }

    /**
     *  Shared Preference
     */
    override fun updatePushToken(pushToken: String) = sharedPreferences.edit()
        .putString("pushToken", pushToken).apply()

    // Creates and stores a random device id the first time one is requested
    override fun getDeviceId(): String {
            // Both a missing and an empty stored value lead to a fresh id.
            var deviceId = sharedPreferences.getString("deviceId", null)
            if (deviceId.isNullOrEmpty()) {
                // A version-4 random UUID in its 36-character text form.
                deviceId = UUID.randomUUID().toString()

                // apply updates the in-memory preferences at once and writes to disk later, so the
                // next call already reads this id and does not make another.
                sharedPreferences.edit()
                    .putString("deviceId", deviceId).apply()
            }
            return deviceId
        }

    /**
     * Reads the key written by updatePushToken and gives null until a token has been stored.
     */
    override fun getPushToken(): String? =
        sharedPreferences.getString("pushToken", null)

    override suspend fun sendPushTokenToServer(
        pushToken: String,
        deviceId: String,
        appVersion: String,
        phoneModel: String,
        phoneBrand: String,
        versionCode: String,
        isTestDevice: Boolean
    ): Result<ResponseBody> {
        TODO("Not yet implemented")
    }

    /**
     * Clear all tables
     */
    override suspend fun clearAllTables() {
        // Room's clearAllTables blocks and refuses to run on the main thread, and the suspend
        // modifier does not move it off that thread, so callers must use a background dispatcher.
        // SharedPreferences, and so the push token and device id, are left untouched.
        database.clearAllTables()
    }
}
