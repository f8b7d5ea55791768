/*
 * Builds a new Retrofit APIService on each get call. A Moshi instance with Kotlin reflection
 * adapters parses JSON, and an OkHttp client carries the shared NetworkInterceptor. Retrofit joins
 * the two against a fixed base URL.
 */
package unnamed

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.renlavo.habun.data.sources.remote.APIService
import dagger.internal.Factory
import dagger.internal.Preconditions
import java.util.Objects
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

class ApiServiceFactory(val appModule: AppModule) : Factory<APIService> {
  override fun get(): APIService {
    // The module is only null-checked; none of its members are used to build the service.
    Objects.requireNonNull(appModule)
    val moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory())
      .build()
    val clientBuilder: OkHttpClient.Builder = OkHttpClient.Builder()
    clientBuilder.addInterceptor(NetworkInterceptor.INSTANCE)
    val apiService: APIService = Retrofit.Builder()
      .baseUrl("http://backend.example/")
      .addConverterFactory(MoshiConverterFactory.create(moshi))
      .client(clientBuilder.build())
      .build()
      .create(APIService::class.java)
    return Preconditions.checkNotNullFromProvides(apiService)
  }
}
