/*
 * Forwards each network becoming available or lost to NetworkLiveData as true or false.
 */
package app.network.live

import android.net.ConnectivityManager
import android.net.Network

class NetworkStateCallback : ConnectivityManager.NetworkCallback() {

    override fun onAvailable(network: Network) {
        NetworkLiveData.postValue(true)
    }

    override fun onLost(network: Network) {
        NetworkLiveData.postValue(false)
    }
}
