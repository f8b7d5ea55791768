/*
 * Base fragment for screens inflated from a layout resource. It takes its view-model factory from
 * the app component, reports the screen to Firebase once its view exists, offers plain-text
 * sharing and hands out view models scoped to the fragment. Like the bottom-sheet base, it passes
 * connectivity changes to onInternetAvailable from registerNetworkConnectionChangesListener until
 * onDestroyView.
 */
package com.renlavo.habun.base

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.core.app.ShareCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.google.firebase.analytics.FirebaseAnalytics
import com.renlavo.habun.MyApp
import com.renlavo.habun.R
import javax.inject.Inject

open class BaseFragment(@LayoutRes layout: Int) : Fragment(layout) {

    @Inject
    lateinit var modelFactory: ViewModelProvider.Factory

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // modelFactory is set only here, so getViewModel can be used from onCreate onward.
        BaseFragment_MembersInjector.injectModelFactory(this, MyApp.appComponent.viewModelFactory())
    }

    fun adTestDevices(){
    }

    fun share(shareText: String) {
        // Opens a system chooser for text/plain content. requireActivity throws if the fragment is
        // not attached.
        ShareCompat.IntentBuilder.from(requireActivity())
            .setText(shareText)
            .setType("text/plain")
            .setChooserTitle(R.string.share_shopping_list)
            .startChooser()
    }

    fun <T : BaseViewModel> getViewModel(cls: Class<T>): T {
        // Scoped to this fragment, unlike in the bottom-sheet base, so the view model is cleared
        // once the fragment is destroyed for good.
        return ViewModelProvider(this, modelFactory).get(cls)
    }

    fun logEventToFirebase(eventName: String, bundle: Bundle) {
        // Detached fragments have no context, and their events are skipped.
        context?.let {
            FirebaseAnalytics.getInstance(it).logEvent(eventName, bundle)
        }
    }

    /**
     * Runs on the connectivity callback's thread, so overrides must move work to the main thread
     * before touching views.
     */
    open fun onInternetAvailable(isAvailable: Boolean){}

    /** The callback registered for this view, unregistered when the view is destroyed. */
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    override fun onDestroyView() {
        // Unregisters the callback so that the system stops holding this fragment once its view is
        // gone.
        networkCallback?.let {
            (requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).unregisterNetworkCallback(it)
        }
        // Cleared so that a second onDestroyView does not unregister a callback the system has
        // already released.
        networkCallback = null
        super.onDestroyView()
    }

    @SuppressLint("UseRequireInsteadOfGet")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every view creation, so a fragment coming back from the back stack is reported
        // as the current screen again.
        activity?.let {
            FirebaseAnalytics.getInstance(it).setCurrentScreen(activity!!, javaClass.simpleName, javaClass.simpleName)
        }
    }

    @SuppressLint("UseRequireInsteadOfGet")
    fun registerNetworkConnectionChangesListener() {
        val listener: ConnectivityManager.NetworkCallback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                onInternetAvailable(true)
            }

            override fun onLost(network: Network) {
                onInternetAvailable(false)
            }
        }

        // Throws when the fragment is detached, so call this only after attach.
        val connectivityManager = context!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // From API 24 the callback tracks only the default network. Older versions get callbacks
        // for each network with internet capability.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            connectivityManager.registerDefaultNetworkCallback(listener)
        } else {
            val request = NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build()

            connectivityManager.registerNetworkCallback(request, listener)
        }
        // Holds a single callback, so call this at most once per view.
        networkCallback = listener
    }
}
