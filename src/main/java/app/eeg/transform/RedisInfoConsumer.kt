/*
 * Runs for every connection info that connect receives, whether cached or fetched, on the io
 * thread before the subscriber sees it. It initializes RedisHelper with the info, builds both
 * clients and resets the connection status.
 */
package app.eeg.transform

import app.base.AppContext
import com.dordetro.health.been.RedisInfo
import io.reactivex.functions.Consumer
import org.jetbrains.anko.runOnUiThread

object RedisInfoConsumer : Consumer<RedisInfo> {
    override fun accept(redisInfo: RedisInfo) {
        val atomicRedisHandler = RedisHelper
        atomicRedisHandler.init(redisInfo)
        atomicRedisHandler.createJsClient()
        atomicRedisHandler.jlClient = atomicRedisHandler.createClient()
        atomicRedisHandler.changeStatus(false)
        // Both blocks are posted to the UI thread in this order, so ConnectionObserver runs before
        // the status turns true.
        AppContext.application.runOnUiThread(ConnectionObserver)
        AppContext.application.runOnUiThread {
            atomicRedisHandler.changeStatus(true)
        }
    }

}
