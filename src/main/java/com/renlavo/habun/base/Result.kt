/*
 * Immutable outcome of a load that pairs a SUCCESS, ERROR or LOADING state with optional data. The
 * factory methods set a message only for errors.
 */
package com.renlavo.habun.base

data class Result<out T>(val status: Status, val data: T?, val message: String?) {

    enum class Status {
        SUCCESS,
        ERROR,
        LOADING
    }

    companion object {
        fun <T> success(data: T): Result<T> = Result(Status.SUCCESS, data, null)

        /**
         * An error can still carry data alongside its message.
         */
        fun <T> error(message: String, data: T? = null): Result<T> = Result(Status.ERROR, data, message)

        fun <T> loading(data: T? = null): Result<T> = Result(Status.LOADING, data, null)
    }
}
