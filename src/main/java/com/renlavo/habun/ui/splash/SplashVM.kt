/*
 * Gives the splash screen push token storage and upload through HabunRepository. pushToken and
 * updatePushToken read and write the stored token. sendTokenToServer wraps the upload in
 * resultLiveData, whose Result values the activity observes.
 */
package com.renlavo.habun.ui.splash

import android.os.Build
import androidx.lifecycle.LiveData
import com.renlavo.habun.BuildConfig
import com.renlavo.habun.base.BaseViewModel
import com.renlavo.habun.base.Result
import com.renlavo.habun.data.resultLiveData
import com.renlavo.habun.data.sources.HabunRepository
import javax.inject.Inject
import okhttp3.ResponseBody

class SplashVM @Inject constructor(
    private val userRepository: HabunRepository
) : BaseViewModel() {

    fun pushToken(): String? {
        return userRepository.getPushToken()
    }

    fun sendTokenToServer(token: String): LiveData<Result<ResponseBody>> {
        // The upload sends the token along with the repository's device id, the build's version
        // name and code, the device model and manufacturer from Build, and a false flag.
        return resultLiveData {
            val manufacturer = Build.MANUFACTURER
            val model = Build.MODEL
            userRepository.sendPushTokenToServer(
                token,
                userRepository.getDeviceId(),
                BuildConfig.VERSION_NAME,
                model,
                manufacturer,
                BuildConfig.VERSION_CODE.toString(),
                false
            )
        }
    }

    fun updatePushToken(token: String) {
        userRepository.updatePushToken(token)
    }
}
