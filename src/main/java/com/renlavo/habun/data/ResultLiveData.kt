package com.renlavo.habun.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import com.renlavo.habun.base.Result
import kotlinx.coroutines.Dispatchers

/**
 * The local query is the single source of truth: its rows reach the observer as success, the
 * network call refreshes them through saveCallResult, and a failed call is reported as an error.
 */
fun <T, A> resultLiveData(
    databaseQuery: () -> LiveData<T>,
    networkCall: suspend () -> Result<A>,
    saveCallResult: suspend (A) -> Unit
): LiveData<Result<T>> = liveData(Dispatchers.IO) {
    emit(Result.loading())
    val source = databaseQuery().map { Result.success(it) }
    emitSource(source)
    val response = networkCall()
    if (response.status == Result.Status.SUCCESS) {
        response.data?.let { saveCallResult(it) }
    } else if (response.status == Result.Status.ERROR) {
        emit(Result.error(response.message ?: ""))
        emitSource(source)
    }
}

/**
 * Loading, then the network call's own result.
 */
fun <T> resultLiveData(networkCall: suspend () -> Result<T>): LiveData<Result<T>> =
    liveData(Dispatchers.IO) {
        emit(Result.loading())
        emit(networkCall())
    }
