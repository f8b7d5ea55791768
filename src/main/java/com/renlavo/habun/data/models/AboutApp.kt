/*
 * Holds a single integer version code and nothing else.
 */
package com.renlavo.habun.data.models

data class AboutApp(val versionCode: Int)
