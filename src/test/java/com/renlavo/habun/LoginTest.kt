package com.renlavo.habun

import android.view.ViewGroup
import android.widget.Button
import com.renlavo.habun.ui.login.LoginActivity
import com.renlavo.habun.ui.login.LoginVM
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class LoginTest : AppTest() {

    @Test
    fun `login opens with its LoginVM injected and its button calls login`() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertEquals(LoginVM::class.java, login.loginVM.javaClass) // a lateinit: throws unless injected
        val button = (login.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(0) as Button
        assertEquals(login.getString(R.string.btn_login), button.text.toString())
        // android:onClick="onButClick" resolves on the activity and calls loginVM.login(), which does
        // nothing yet; an unresolved method or a missing injection would throw here.
        assertTrue(button.performClick())
    }
}
