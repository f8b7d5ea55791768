/*
 * Runs the launch screen: it registers the device's push token with the server, then after a short
 * pause opens either the screen a notification asks for or home. onCreate shows the version label
 * and starts the token step. However that step ends, it calls startHome, which waits one second,
 * starts the sync service, routes on the intent's extras and finishes the splash. onNewIntent
 * keeps getIntent current so the routing sees the latest launch intent.
 */
package com.renlavo.habun.ui.splash

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.TextView
import androidx.lifecycle.Observer
import com.google.firebase.messaging.FirebaseMessaging
import com.renlavo.habun.BuildConfig
import com.renlavo.habun.R
import com.renlavo.habun.base.BaseActivity
import com.renlavo.habun.base.Result
import com.renlavo.habun.sync.HabunSyncService
import com.renlavo.habun.ui.main.HomeActivity
import com.renlavo.habun.ui.viewarticle.ViewArticleActivity
import javax.inject.Inject
import okhttp3.ResponseBody

class SplashActivity : BaseActivity() {

    @Inject
    lateinit var splashVM: SplashVM

    /**
     * Any status other than LOADING moves on, whether the upload succeeded or failed, so a failed
     * upload does not keep the user on the splash screen.
     */
    private val observerSendToken = Observer<Result<ResponseBody>> {
        if (it.status != Result.Status.LOADING)
            startHome()
    }

    /**
     * A token the repository already stores is sent straight away. Otherwise one is fetched from
     * Firebase Messaging, stored through updatePushToken and then sent. A null token from Firebase
     * skips the upload.
     */
    private fun sendPushTokenToServer() {
        val newToken = splashVM.pushToken()
        if (!newToken.isNullOrEmpty()) {
            splashVM.sendTokenToServer(newToken).observe(this, observerSendToken)
        } else {
            FirebaseMessaging.getInstance().token.addOnSuccessListener {
                if (it == null)
                    startHome()
                else {
                    splashVM.updatePushToken(it)
                    splashVM.sendTokenToServer(it).observe(this, observerSendToken)
                }
            }
        }
    }

    private fun startHome() {
        // The work is posted to the main looper with a 1000 ms delay, so the splash stays up for
        // at least one second after the token step.
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({
            HabunSyncService.startService()
            if (intent != null) {
                if (intent.hasExtra("notificationType")) {
                    // The extra must be an integer string, or toInt throws. A value other than 1 or
                    // 2 opens home.
                    when (intent.getStringExtra("notificationType")!!
                        .toInt()) {
                        -1 -> {
                            HomeActivity.startActivity(this)
                        }
                        1 -> {
                            // Type 1 opens home at a category and recipe only when categoryId is
                            // non-empty. For example, categoryId "4" with recipeId "17" calls
                            // HomeActivity.startActivity(this, 4, 17).
                            if (intent.hasExtra("categoryId") || intent.hasExtra("recipeId")) {
                                val categoryId = intent.getStringExtra("categoryId")
                                val recipeId = intent.getStringExtra("recipeId")
                                if (!categoryId.isNullOrEmpty())
                                    HomeActivity.startActivity(
                                        this,
                                        categoryId.toInt(),
                                        recipeId!!.toInt()
                                    )
                                else
                                    HomeActivity.startActivity(this)
                            } else {
                                HomeActivity.startActivity(this)
                            }
                        }
                        2 -> {
                            if (intent.hasExtra("articleId")) {
                                val articleId = intent.getStringExtra("articleId")!!.toInt()
                                // Type 2 opens the article for any id of 0 or more. A negative id
                                // such as -1 opens home instead.
                                if (articleId > -1)
                                    ViewArticleActivity.startActivity(this, articleId)
                                else
                                    HomeActivity.startActivity(this)
                            } else {
                                HomeActivity.startActivity(this)
                            }
                        }
                        else -> HomeActivity.startActivity(this)
                    }
                } else {
                    HomeActivity.startActivity(this)
                }
            }
            // finish runs after every branch, so the splash closes once the next screen is
            // started.
            finish()
        }, 1000)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // The view model is assigned here, before sendPushTokenToServer reads it.
        splashVM = getViewModel(SplashVM::class.java)
        sendPushTokenToServer()
        findViewById<TextView>(R.id.txt_version).text =
            "${getString(R.string.all_version)} ${BuildConfig.VERSION_NAME}"

    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // use this to reset the activity's intent
        // if you overrode onNewIntent to take action on new intents
        // must call setIntent for future calls to getIntent to yield faithful results
        setIntent(intent)
    }
}
