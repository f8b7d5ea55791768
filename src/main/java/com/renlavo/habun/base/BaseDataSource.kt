/*
 * Runs a suspending Retrofit call and wraps the outcome in a Result. A 2xx response with a body
 * becomes success, while a non-2xx status, an empty body or a thrown exception becomes an error
 * carrying a prefixed message.
 */
package com.renlavo.habun.base

import retrofit2.Response

abstract class BaseDataSource {

    private fun <T> error(message: String): Result<T> {
        return Result.error("Network call has failed for a following reason: $message")
    }

    suspend fun <T> getResult(call: suspend () -> Response<T>): Result<T> {
        try {
            val response = call()
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null) return Result.success(body)
            }
            // A 2xx response with a null body also ends here, for example a 204 response gives the
            // message " 204 " followed by the reason phrase.
            return error(" ${response.code()} ${response.message()}")
        } catch (e: Exception) {
            return error(e.message ?: e.toString())
        }
    }

}
