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
    Objects.requireNonNull<AppModule>(appModule)
    val moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory())
      .build()
    val logging: OkHttpClient.Builder = OkHttpClient.Builder()
    logging.addInterceptor(NetworkInterceptor.INSTANCE)
    val clinet: APIService = Retrofit.Builder()
      .baseUrl("http://backend.example/")
      .addConverterFactory(MoshiConverterFactory.create(moshi))
      .client(logging.build())
      .build()
      .create(APIService::class.java)
    return Preconditions.checkNotNullFromProvides(clinet)
  }
}
