/*
 * Exposes connectivity as a process-wide LiveData<Boolean>. A network callback is registered only
 * while the LiveData has active observers. NetworkStateCallback publishes true or false through
 * the public postValue.
 */
package app.network.live

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import androidx.lifecycle.LiveData
import app.base.AppContext

object NetworkLiveData : LiveData<Boolean>() {

    /**
     * Assigned in onActive, which LiveData always calls before onInactive, so the unregister never
     * reads it uninitialized.
     */
    private lateinit var networkCallback: ConnectivityManager.NetworkCallback
    private val connectivityManager: ConnectivityManager =
        AppContext.application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    override fun onActive() {
        // From API 24 the default network is tracked; on older versions any cellular or Wi-Fi
        // network matches the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            networkCallback = NetworkStateCallback()
            connectivityManager.registerDefaultNetworkCallback(networkCallback)
        } else {
            val request = NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .build()
            networkCallback = NetworkStateCallback()
            connectivityManager.registerNetworkCallback(request, networkCallback)
        }
    }

    override fun onInactive() {
        // Called when the last active observer goes away; a later onActive registers a fresh
        // callback instance.
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }

    // Made public so the network callback can publish the connection state
    public override fun postValue(value: Boolean?) {
        // postValue delivers on the main thread, so the callback's binder thread can publish
        // safely.
        super.postValue(value)
    }
}
