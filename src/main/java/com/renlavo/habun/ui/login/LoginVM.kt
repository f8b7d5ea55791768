/*
 * Login action holder whose repository is supplied by constructor injection.
 */
package com.renlavo.habun.ui.login

import com.renlavo.habun.data.sources.HabunRepository

import javax.inject.Inject

class LoginVM @Inject constructor(private val userRepository: HabunRepository) {

    fun login() {}
}
