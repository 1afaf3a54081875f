/*
 * Registers RedisHelper's listener on NetworkLiveData with no lifecycle owner, then seeds
 * networkConnected with the current state so it is set before any change arrives.
 */
package app.eeg.transform

import android.content.Context
import com.app.base.util.NetworkUtils
import app.network.live.NetworkLiveData

object ConnectionObserver : (Context) -> Unit {
    override fun invoke(context: Context) {
        NetworkLiveData.observeForever(RedisHelper.connectionListener)
        RedisHelper.networkConnected = NetworkUtils.isConnected()
    }
}
