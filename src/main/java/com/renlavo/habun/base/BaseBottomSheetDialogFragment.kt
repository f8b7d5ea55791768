/*
 * Base bottom sheet that takes its view-model factory from the app component, logs Firebase events
 * while attached and lets subclasses follow connectivity. A subclass calls
 * registerNetworkConnectionChangesListener and overrides onInternetAvailable to receive true or
 * false as networks appear and drop. The callback is unregistered in onDestroyView.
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
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.firebase.analytics.FirebaseAnalytics
import com.renlavo.habun.MyApp
import javax.inject.Inject

open class BaseBottomSheetDialogFragment : BottomSheetDialogFragment() {

    @Inject
    lateinit var modelFactory: ViewModelProvider.Factory

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injected in onCreate, so getViewModel works only from this point on.
        BaseBottomSheetDialogFragment_MembersInjector.injectModelFactory(this, MyApp.appComponent.viewModelFactory())
    }

    // Scoped to the activity: a sheet dismisses right after starting a write, and clearing a
    // sheet-scoped view model would cancel that write before it runs.
    fun <T : BaseViewModel> getViewModel(cls: Class<T>): T {
        return ViewModelProvider(requireActivity(), modelFactory).get(cls)
    }

    fun logEventToFirebase(eventName: String, bundle: Bundle) {
        // When the sheet is detached it has no context, and the event is dropped without error.
        context?.let {
            FirebaseAnalytics.getInstance(it).logEvent(eventName, bundle)
        }
    }

    /**
     * Called on the connectivity callback's thread rather than the main thread, so overrides that
     * touch views must switch threads first.
     */
    open fun onInternetAvailable(isAvailable: Boolean){}

    /** The callback registered for this view, unregistered when the view is destroyed. */
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    override fun onDestroyView() {
        // Without this, the system keeps the callback and, through it, this sheet alive after its
        // view is gone.
        networkCallback?.let {
            (requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).unregisterNetworkCallback(it)
        }
        // Cleared so that a later onDestroyView does not try to unregister the same callback
        // again, which the system rejects.
        networkCallback = null
        super.onDestroyView()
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

        // Throws if the sheet is not attached, so call this only while it has a context.
        val connectivityManager = context!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // From API 24 the callback follows only the default network. Below that it fires for any
        // network with internet capability, so onLost for one network can arrive while another is
        // still connected.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            connectivityManager.registerDefaultNetworkCallback(listener)
        } else {
            val request = NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build()

            connectivityManager.registerNetworkCallback(request, listener)
        }
        // Only one callback is kept, so call this at most once per view.
        networkCallback = listener
    }
}
