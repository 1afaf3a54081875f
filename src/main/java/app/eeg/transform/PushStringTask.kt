/*
 * Pushes a batch of strings onto the tail of a Redis list with RPUSH on the shared jl client. It
 * holds jlLock, so it never overlaps another push or a client rebuild. A success clears the error
 * count, a failure goes to reportJlError, and when offline or closed it only logs.
 */
package app.eeg.transform

import app.base.util.Logger

class PushStringTask(private val key: String, private val values: Array<String>) : Runnable {

    override fun run() {
        synchronized(RedisHelper.jlLock) {
            if (RedisHelper.networkConnected && !RedisHelper.isClosed) {
                try {
                    RedisHelper.jlClient!!.rpush(key, *values)
                    RedisHelper.jlErrorCount = 0
                } catch (e: Exception) {
                    RedisHelper.reportJlError(
                        "rPush String",
                        key,
                        values.contentToString(),
                        e
                    )
                }
            } else {
                Logger.info(
                    "networkConnected=${RedisHelper.networkConnected}, isClose=${RedisHelper.isClosed}"
                )
            }
        }
    }
}
