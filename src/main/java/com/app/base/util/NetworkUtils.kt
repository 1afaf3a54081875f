package com.app.base.util

import android.content.Context
import android.net.ConnectivityManager
import app.base.AppContext

/**
 * 网络状态
 */
object NetworkUtils {

    @JvmStatic
    fun isConnected(): Boolean {
        val manager = AppContext.application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }

    /**
     * True when there is no usable network, so the user is asked to switch networks.
     */
    @JvmStatic
    fun isNetworkSwitchNeeded(): Boolean = !isConnected()
}
