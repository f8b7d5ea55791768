/*
 * Shows the about screen, filling its version text view with the localized version label followed
 * by this build's version name once the view exists.
 */
package com.renlavo.habun.ui.main.about

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.renlavo.habun.BuildConfig
import com.renlavo.habun.R

class AboutFragment : Fragment(R.layout.fragment_about) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.txt_version).text = "${getString(R.string.all_version)} ${BuildConfig.VERSION_NAME}"
    }
}
