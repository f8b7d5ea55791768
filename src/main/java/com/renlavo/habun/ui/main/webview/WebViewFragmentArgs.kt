/*
 * Carries the fragment's single myUrl argument to and from a Bundle, with "privacypolicy" as the
 * default. toBundle writes it under the same "myUrl" key that WebViewFragment reads directly, and
 * fromBundle reads it back.
 */
package com.renlavo.habun.ui.main.webview

import android.os.Bundle
import androidx.navigation.NavArgs

data class WebViewFragmentArgs(
    val myUrl: String = "privacypolicy"
) : NavArgs {
  fun toBundle(): Bundle {
    val bundle = Bundle()
    bundle.putString("myUrl", this.myUrl)
    return bundle
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): WebViewFragmentArgs {
      bundle.classLoader = WebViewFragmentArgs::class.java.classLoader
      val __myUrl : String?
      if (bundle.containsKey("myUrl")) {
        __myUrl = bundle.getString("myUrl")
        if (__myUrl == null) {
          throw IllegalArgumentException("Argument \"myUrl\" is marked as non-null but was passed a null value.")
        }
      } else {
        __myUrl = "privacypolicy"
      }
      return WebViewFragmentArgs(__myUrl)
    }
  }
}
