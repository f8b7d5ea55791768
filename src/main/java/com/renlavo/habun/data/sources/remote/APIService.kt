/*
 * Retrofit interface declaring suspend HTTP calls for recipes, categories, methods, articles and
 * app info, plus a form-encoded POST that sends a push token with device details. Several methods
 * share one path and differ only in which query parameters Retrofit appends. Every call returns a
 * Retrofit Response, so callers check the status and body themselves.
 */
package com.renlavo.habun.data.sources.remote

import com.renlavo.habun.data.models.AboutApp
import com.renlavo.habun.data.models.Article
import com.renlavo.habun.data.models.Category
import com.renlavo.habun.data.models.Method
import com.renlavo.habun.data.models.Recipe
import com.renlavo.habun.data.sources.remote.reponses.ResponseGetAllArticles
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface APIService {
    @GET("getAllRecipes")
    suspend fun getAllRecipes(): Response<List<Recipe>>

    /**
     * Same path as getAllRecipes; categoryId=3 is sent as getAllRecipes?categoryId=3.
     */
    @GET("getAllRecipes")
    suspend fun getAllRecipesByCategoryId(
        @Query("categoryId") categoryId: Int
    ): Response<List<Recipe>>

    @GET("getAllRecipes")
    suspend fun getAllRecipesByCategoryIdAndApprovalStatus(
        @Query("categoryId") categoryId: Int,
        @Query("approveStatus") approveStatus: Int
    ): Response<List<Recipe>>

    /**
     * Overload of the no-argument getAllRecipes, told apart only by the approveStatus parameter.
     */
    @GET("getAllRecipes")
    suspend fun getAllRecipes(
        @Query("approveStatus") approveStatus: Int
    ): Response<List<Recipe>>

    @GET("getAllCategories")
    suspend fun getAllCategories(): Response<List<Category>>

    @GET("getMethods")
    suspend fun getMethods(
        @Query("recipeId") recipeId: Int
    ): Response<List<Method>>

    /**
     * Same getMethods path as getMethods but with no recipeId, so no query string is sent.
     */
    @GET("getMethods")
    suspend fun getAllMethods(): Response<List<Method>>

    @GET("aboutApp")
    suspend fun getAppAbout(): Response<AboutApp>

    /**
     * pageNo becomes a query, e.g. articles/?page=2; the body carries count, next and previous
     * links and results.
     */
    @GET("articles/")
    suspend fun getAllArticles(@Query("page") pageNo: Int): Response<ResponseGetAllArticles>

    /**
     * Takes no page parameter, unlike getAllArticles.
     */
    @GET("articlesAll/")
    suspend fun getAllArticlesIncludingUnpublished(): Response<ResponseGetAllArticles>

    @GET("getAllArticleById")
    suspend fun getAllArticleById(
        @Query("articleId") articleId: Int
    ): Response<Article>

    /**
     * FormUrlEncoded sends each Field as a form pair in the POST body; isTestDevice goes out as
     * the text true or false.
     */
    @FormUrlEncoded
    @POST("updatePushToken")
    suspend fun updatePushToken(
        @Field("push_token") pushToken: String,
        @Field("device_id") deviceId: String,
        @Field("app_version") appVersion: String,
        @Field("phone_model") phoneModel: String,
        @Field("phone_brand") phoneBrand: String,
        @Field("version_code") versionCode: String,
        @Field("is_test_device") isTestDevice: Boolean,
    ): Response<ResponseBody>
}
