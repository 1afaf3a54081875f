/*
 * Rebuilds both RedisHelper clients when the network reports connected, unless the helper is
 * closed.
 */
package app.eeg.transform

/**
* 切换网络
*/
class ConnectionStateTask(private val isConnected: Boolean?) : Runnable {
    override fun run() {
        if (!RedisHelper.isClosed&&isConnected!!) {
            RedisHelper.resetJsClient()
            RedisHelper.resetJlClient()
        }
    }
}
