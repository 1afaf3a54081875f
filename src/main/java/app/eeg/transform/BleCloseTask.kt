/*
 * Closes RedisHelper's jsClient and jlClient, each in its own try so that a failing close still
 * lets the other one run. The finally blocks null each client and zero its error count even when
 * close throws.
 */
package app.eeg.transform

import app.base.util.Logger

object BleCloseTask : Runnable {
    override fun run() {
        try {
            RedisHelper.jsClient?.client?.close()
        } catch (e: Exception) {
            Logger.e("mJs.close", e)
        } finally {
            RedisHelper.jsClient = null
            RedisHelper.jsErrorCount = 0
        }
        try {
            RedisHelper.jlClient?.client?.close()
        } catch (e: Exception) {
            Logger.e("mJl.close", e)
        } finally {
            RedisHelper.jlClient = null
            RedisHelper.jlErrorCount = 0
        }
    }
}
