package app.eeg.transform

import app.base.util.Logger

class PushBytesTask(private val key: String, private val payloads: Array<ByteArray>) : Runnable {

    override fun run() {
        synchronized(RedisHelper.jlLock) {
            if (RedisHelper.networkConnected && !RedisHelper.isClosed) {
                try {
                    RedisHelper.startTime = System.currentTimeMillis()
                    // Fails with a null error when there is no client; that lands in the error
                    // report.
                    val client: redis.clients.jedis.BinaryJedis = RedisHelper.jlClient!!
                    val keyBytes = key.toByteArray()
                    // RPUSH; the integer reply it reads keeps the connection in step for the next
                    // command; the value itself is not used.
                    client.rpush(keyBytes, *payloads)
                    RedisHelper.jlErrorCount = 0
                    RedisHelper.duration = System.currentTimeMillis() - RedisHelper.startTime
                    // Only pushes slower than 200 ms are logged, together with the backlog size to
                    // show how far the worker lags.
                    if (RedisHelper.duration > 200) {
                        Logger.info(
                            "rPush --> duration=${RedisHelper.duration}" + ", taskQueueSize=${RedisHelper.executor.queue.size}"
                        )
                    }
                } catch (e: Exception) {
                    RedisHelper.reportJlError(
                        "rPush ByteArray",
                        key,
                        payloads.contentToString(),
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
