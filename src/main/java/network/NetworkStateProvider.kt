/*
 * Reports whether a default network is available to registered listeners, always on the main
 * thread. register adds a listener and registers the system callback once; unregister removes one
 * and releases the callback when the set empties. The callback's onAvailable and onLost both go
 * through dispatch, which posts to the main looper and hands each listener a snapshot of the set.
 * The listener set and callbackRegistered are both guarded by the set's lock, and SingletonHolder
 * keeps one instance.
 */
package network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.os.Handler
import android.os.Looper
import logging.Logger
import r2.SingletonHolder

/**
 * Tells registered listeners, on the main thread, when the default network comes and goes. The
 * system callback is registered while at least one listener is registered.
 */
class NetworkStateProvider private constructor(context: Context) {

    data class NetworkState(val isConnected: Boolean)

    interface NetworkStateListener {
        fun onNetworkStateChanged(state: NetworkState)
    }

    private val connectivityManager =
        context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    private val mainHandler = Handler(Looper.getMainLooper())

    private val listeners = mutableSetOf<NetworkStateListener>()

    private var callbackRegistered = false

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            dispatch(NetworkState(true))
        }

        override fun onLost(network: Network) {
            dispatch(NetworkState(false))
        }
    }

    private fun dispatch(state: NetworkState) {
        Logger.tag("NetworkStateProvider").d("dispatch $state")
        mainHandler.post {
            // Copy taken under the lock so a listener may register or unregister inside its own
            // callback without changing the set being walked; one removed before the copy is not
            // told.
            val current = synchronized(listeners) { listeners.toList() }
            current.forEach { it.onNetworkStateChanged(state) }
        }
    }

    fun register(listener: NetworkStateListener) {
        synchronized(listeners) {
            listeners.add(listener)
            if (!callbackRegistered) {
                // The flag keeps this to one registration however many listeners join.
                connectivityManager.registerDefaultNetworkCallback(networkCallback)
                callbackRegistered = true
            }
        }
    }

    fun unregister(listener: NetworkStateListener) {
        synchronized(listeners) {
            listeners.remove(listener)
            // Only the last removal releases the callback; removing an unknown listener from an
            // empty set does nothing more.
            if (listeners.isEmpty() && callbackRegistered) {
                connectivityManager.unregisterNetworkCallback(networkCallback)
                callbackRegistered = false
            }
        }
    }

    companion object : SingletonHolder<NetworkStateProvider, Context>(::NetworkStateProvider)
}
