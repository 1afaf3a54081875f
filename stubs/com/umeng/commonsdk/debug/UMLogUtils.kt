// Stands in for Umeng common's UMLogUtils (com.umeng.umsdk:common 9.5.6 fails bytecode
// verification under Robolectric).
package com.umeng.commonsdk.debug

object UMLogUtils {
    /** The url as given; there is no Umeng log console here. */
    @JvmStatic
    fun makeUrl(url: String?): String? = url
}
