/*
 * Shows a web page inside a fragment, taking the address from its arguments bundle. Once the view
 * exists, onViewCreated takes a full "url" argument or builds one from a relative "myUrl" argument
 * and loads it into the layout's WebView. With no arguments or an empty result, nothing is loaded.
 */
package com.renlavo.habun.ui.main.webview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment
import com.renlavo.habun.R

class WebViewFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_web_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            // When both keys are present, myUrl wins because it is applied after url.
            var url = if(it.containsKey("url"))it.getString("url")!! else ""
            // A relative "myUrl" argument points to a page on the app's server
            if(it.containsKey("myUrl"))
                url = "https://recipes.example/${it.getString("myUrl")!!}"
            if(url.isNotEmpty())
                // requireView is valid here because onViewCreated runs after the view has been
                // created.
                requireView().findViewById<WebView>(R.id.webView).loadUrl(url)
        }
    }

}
