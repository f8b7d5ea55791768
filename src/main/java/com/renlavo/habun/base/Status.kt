package com.renlavo.habun.base

/**
 * Progress posted by BaseViewModel; state 0 = in progress, 1 = success, 2 = failed.
 */
data class Status(val state: Int, val code: Int, val message: String)
