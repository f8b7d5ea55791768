/*
 * Base activity that takes its view-model factory from the app component in onCreate. It reports
 * itself to Firebase Analytics as the current screen under its simple class name and hands out
 * view models scoped to the activity.
 */
package com.renlavo.habun.base

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.google.firebase.analytics.FirebaseAnalytics
import com.renlavo.habun.MyApp
import javax.inject.Inject

@SuppressLint("Registered")
open class BaseActivity : AppCompatActivity() {

    @Inject
    lateinit var modelFactory: ViewModelProvider.Factory

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needs MyApp.appComponent to be set already. modelFactory is unset until this line, so
        // calling getViewModel before onCreate throws.
        BaseActivity_MembersInjector.injectModelFactory(this, MyApp.appComponent.viewModelFactory())

        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, javaClass.simpleName, javaClass.simpleName)
    }

    fun <T : BaseViewModel> getViewModel(cls: Class<T>): T {
        return ViewModelProvider(this, modelFactory).get(cls)
    }

    fun logEventToFirebase(eventName: String, bundle: Bundle) {
        FirebaseAnalytics.getInstance(this).logEvent(eventName, bundle)
    }
}
