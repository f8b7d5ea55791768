/*
 * Shared view-model base with a progress LiveData that screens observe for state changes, plus a
 * connectivity check. The post methods use postValue, so background threads can call them. If
 * several values are posted before the main thread runs, observers see only the last one.
 */
package com.renlavo.habun.base

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.renlavo.habun.MyApp

open class BaseViewModel : ViewModel() {

    val progress = MutableLiveData<Status>()

    /**
     * Counts the device as online only when the active network has Wi-Fi, cellular or Ethernet
     * transport. Any other transport on its own returns false.
     */
    fun isInternetAvailable(): Boolean {

        val conn = MyApp.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // activeNetwork needs API 23, so older versions fall back to the NetworkInfo type of the
        // active network.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Having no active network, or no capabilities for it, counts as offline.
            val network = conn.activeNetwork ?: return false
            val networkCapabilities = conn.getNetworkCapabilities(network) ?: return false
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
        } else {
            val info = conn.activeNetworkInfo ?: return false
            // Only the mobile, Wi-Fi and Ethernet types count as online, and every other type
            // returns false.
            when (info.type) {
                ConnectivityManager.TYPE_MOBILE,
                ConnectivityManager.TYPE_WIFI,
                ConnectivityManager.TYPE_ETHERNET -> return true
                else -> return false
            }
        }
    }

    // Status state: 0 = in progress, 1 = success, 2 = failed
    fun postSuccess() {
        progress.postValue(
            Status(1, 1, "IN_PROGRESS")
        )
    }

    fun postSuccess(message: String) {
        progress.postValue(
            Status(1, 1, message)
        )
    }

    /**
     * These overloads put the caller's code in the second Status field instead of the default that
     * matches the state.
     */
    fun postSuccess(errorCode: Int, message: String) {
        progress.postValue(
            Status(1, errorCode, message)
        )
    }

    fun postFailed() {
        progress.postValue(
            Status(2, 2, "IN_PROGRESS")
        )
    }

    fun postFailed(message: String) {
        progress.postValue(
            Status(2, 2, message)
        )
    }

    fun postFailed(errorCode: Int, message: String) {
        progress.postValue(
            Status(2, errorCode, message)
        )
    }

    fun postInProgress() {
        progress.postValue(
            Status(0, 0, "IN_PROGRESS")
        )
    }

    fun postInProgress(message: String) {
        progress.postValue(
            Status(0, 0, message)
        )
    }

    fun postInProgress(errorCode: Int, message: String) {
        progress.postValue(
            Status(0, errorCode, message)
        )
    }


}
