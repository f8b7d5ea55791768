/*
 * Shows the login layout and, once component injection in onCreate fills loginVM, passes each
 * button click on to its login call.
 */
package com.renlavo.habun.ui.login

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.renlavo.habun.MyApp
import com.renlavo.habun.R

import javax.inject.Inject

class LoginActivity : AppCompatActivity() {

    @Inject
    lateinit var loginVM: LoginVM

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        MyApp.appComponent.inject(this)
    }

    /**
     * Reached from the layout's click binding, so it relies on the injection in onCreate having
     * run first.
     */
    fun onButClick(view: View) {
        loginVM.login()
    }

}
