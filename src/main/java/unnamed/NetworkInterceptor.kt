package unnamed

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Logs each backend call and the code it answered with.
 */
class NetworkInterceptor private constructor() : Interceptor {
  override fun intercept(chain: Interceptor.Chain): Response {
    val request = chain.request()
    val response = chain.proceed(request)
    Log.d("NetworkInterceptor", "${request.method} ${request.url} -> ${response.code}")
    return response
  }

  companion object {
    @JvmField
    val INSTANCE = NetworkInterceptor()
  }
}
