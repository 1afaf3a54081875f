// Stands in for Umeng common's UMConfigure (com.umeng.umsdk:common 9.5.6 fails bytecode
// verification under Robolectric): there is no analytics server here, so nothing is set up.
package com.umeng.commonsdk

import android.content.Context

object UMConfigure {
    const val DEVICE_TYPE_PHONE = 1

    @JvmStatic
    fun init(context: Context, appKey: String?, channel: String?, deviceType: Int, pushSecret: String?) {
    }

    @JvmStatic
    fun setLogEnabled(enabled: Boolean) {
    }
}
