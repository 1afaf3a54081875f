/*
 * Keeps two Redis connections to one server: the jl client takes list pushes run as tasks on one
 * worker thread, and the js client serves get, lpop and set. get and lpop run on the caller's
 * thread under jsLock, while set is handed to the worker and awaited. init must run before any
 * client is built. Every command first checks networkConnected and isClosed, and a client is
 * rebuilt after its fourth failure in a row.
 */
package app.eeg.transform

import app.base.util.Logger
import com.dordetro.health.been.RedisInfo
import java.util.concurrent.Callable
import java.util.concurrent.CancellationException
import java.util.concurrent.Future
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.RejectedExecutionHandler
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import androidx.lifecycle.Observer

object RedisHelper {

    /**
     * Written from threads other than the ones running commands, and volatile makes each write
     * visible without a lock; the same holds for isClosed.
     */
    @Volatile
    var networkConnected = true
    var jsErrorCount = 0
    var jlErrorCount = 0
    var jsClient: redis.clients.jedis.Jedis? = null
    var jlClient: redis.clients.jedis.Jedis? = null
    lateinit var redisInfo: RedisInfo
    @Volatile
    var isClosed = true
    var startTime = 0L
    var duration = 0L

    var lastValue: String? = null

    /**
     * The task is queued before the flag changes, so commands starting now already see the new
     * state while the task waits behind queued work.
     */
    val connectionListener: Observer<Boolean> = object : Observer<Boolean> {
        override fun onChanged(isConnected: Boolean?) {
            executor.execute(ConnectionStateTask(isConnected))
            networkConnected = isConnected!!
        }
    }

    val jsLock = Any()
    val jlLock = Any()

    /**
     * A single worker runs every task in submission order; when 200 tasks are waiting, the oldest
     * queued one is dropped to make room; a dropped set is cancelled, so its caller stops waiting.
     */
    val executor = ThreadPoolExecutor(
        1,
        1,
        60000L, TimeUnit.MILLISECONDS,
        LinkedBlockingQueue(200),
        TaskThreadFactory,
        RejectedExecutionHandler { runnable, e ->
            if (!e.isShutdown) {
                (e.queue.poll() as? Future<*>)?.cancel(false)
                // Pushes come through execute as plain Runnables, not Futures, so a dropped push
                // is discarded without a cancel. The handler runs again if another thread filled
                // the freed slot first.
                e.execute(runnable)
            }
        }
    )

    object TaskThreadFactory : ThreadFactory {
        override fun newThread(runnable: Runnable) = Thread(runnable).also {
            it.name = "RedisHelper-task"
        }
    }

    /**
     * Example: failures one to three only log. The fourth makes the count 4, above 3, and rebuilds
     * the client, which sets the count back to 0, as any successful push also does. resetJlClient
     * takes jlLock again while the push holds it, which works because JVM monitors are reentrant.
     */
    fun reportJlError(type: String, key: String, vals: String, e: Exception) {
        jlErrorCount++
        Logger.warn(
            "$type: key=$key, value=$vals, mJlErrorCount=$jlErrorCount, networkConnected=$networkConnected" +
                " \n ${e.message}"
        )
        if (jlErrorCount > 3) {
            resetJlClient()
        }
    }

    fun reportJsError(type: String, key: String, e: Exception) {
        jsErrorCount++
        Logger.warn(
            "$type: key=$key， mJsErrorCount=$jsErrorCount, networkConnected=$networkConnected" +
                " \n ${e.message}"
        )
        if (jsErrorCount > 3) {
            resetJsClient()
        }
    }

    /**
     * LPOP removes the head, so each call consumes one element, and the popped value (null for an
     * empty list) is also kept in lastValue. A failure or an offline state yields a status text
     * instead of a value.
     */
    fun getLastValue(key: String): String? {
        synchronized(jsLock) {
            return if (networkConnected && !isClosed) {
                try {
                    jsClient!!.lpop(key).also {
                        lastValue = it
                        jsErrorCount = 0
                    }
                } catch (e: Exception) {
                    reportJsError("lPop", key, e)
                    "mJs error"
                }
            } else {
                "networkConnected=$networkConnected, isClose=$isClosed"
            }
        }
    }

    fun getValue(key: String): String? {
        synchronized(jsLock) {
            return if (networkConnected && !isClosed) {
                try {
                    jsClient!!.get(key).also { jsErrorCount = 0 }
                } catch (e: Exception) {
                    reportJsError("get", key, e)
                    "mJs error"
                }
            } else {
                "networkConnected=$networkConnected, isClose=$isClosed"
            }
        }
    }

    fun init(info: RedisInfo) {
        redisInfo = info
    }

    fun createJsClient() {
        jsClient = createClient()
    }

    /** Opens or closes the clients for commands; pushes and sets run only while open. */
    fun changeStatus(open: Boolean) {
        isClosed = !open
    }

    /**
     * The spread copies the values into a new array, so later changes to the caller's array do not
     * reach the queued task.
     */
    fun async(key: String, vararg values: ByteArray) {
        executor.execute(PushBytesTask(key, arrayOf(*values)))
    }

    fun async(key: String, vararg values: String) {
        executor.execute(PushStringTask(key, arrayOf(*values)))
    }

    /** Marks the clients closed, then closes both on the worker behind any queued pushes. */
    fun closeClient() {
        isClosed = true
        executor.execute(BleCloseTask)
    }

    fun setValue(key: String, value: String): String {
        // Blocks the caller until the single worker runs this set, so it waits behind every queued
        // push; a set dropped from the full queue is reported as not done.
        return try {
            executor.submit(JSCallable(key, value)).get()
        } catch (e: CancellationException) {
            "queue full"
        }
    }

    /**
     * Runs on the worker but still takes jsLock, because get and lpop use the same client from
     * other threads.
     */
    class JSCallable(key: String, value: String) : Callable<String> {
        private val key = key
        private val value = value

        override fun call(): String {
            var result = ""
            synchronized(jsLock) {
                result = if (networkConnected && !isClosed) {
                    try {
                        jsClient!!.set(key, value).also {
                            jsErrorCount = 0
                        }
                    } catch (e: Exception) {
                        reportJsError("set", key, e)
                        "mJs error"
                    }
                } else "networkConnected=$networkConnected, isClose=$isClosed"
            }
            return result
        }
    }

    /**
     * Throws if init was never called or if the port string is not an integer; 3000 is the timeout
     * in milliseconds.
     */
    fun createClient(): redis.clients.jedis.Jedis {
        val config =
            redis.clients.jedis.JedisShardInfo(redisInfo.redisPublicIp, redisInfo.redisPort.toInt(), 3000, redisInfo.serverName)
        config.password = redisInfo.redisPassword
        return redis.clients.jedis.Jedis(config)
    }

    /**
     * A null client fails the type check and a failed disconnect is only logged; the finally block
     * still installs a new client and clears the count. Holding jlLock keeps pushes off the client
     * during the swap.
     */
    fun resetJlClient() {
        synchronized(jlLock) {
            try {
                val client = jlClient
                if (client is redis.clients.jedis.BinaryJedis) client.client.disconnect()
            } catch (e: Exception) {
                Logger.error("resetJl", e)
            } finally {
                jlClient = createClient()
                jlErrorCount = 0
            }
        }
    }

    /**
     * Same steps for the js client, under jsLock.
     */
    fun resetJsClient() {
        synchronized(jsLock) {
            try {
                val client = jsClient
                if (client is redis.clients.jedis.BinaryJedis) client.client.disconnect()
            } catch (e: Exception) {
                Logger.error("resetJs", e)
            } finally {
                jsClient = createClient()
                jsErrorCount = 0
            }
        }
    }
}
