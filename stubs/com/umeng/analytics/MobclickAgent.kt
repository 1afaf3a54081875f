// Stands in for Umeng analytics' MobclickAgent (com.umeng.umsdk:common 9.5.6 fails bytecode
// verification under Robolectric): reported errors go to the log, nothing is sent.
package com.umeng.analytics

import android.content.Context
import android.util.Log

object MobclickAgent {

    enum class PageMode { AUTO }

    @JvmStatic
    fun setPageCollectionMode(mode: PageMode) {
    }

    @JvmStatic
    fun reportError(context: Context, e: Throwable) {
        Log.e("MobclickAgent", "reportError", e)
    }
}
