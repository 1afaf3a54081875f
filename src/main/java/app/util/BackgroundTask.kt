package app.util

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Threads are created on demand when all are busy and idle ones are reused.
 */
private val taskExecutor: ExecutorService = Executors.newCachedThreadPool()

/**
 * Runs block on a background thread.
 */
fun runTask(block: () -> Unit) {
    taskExecutor.execute(block)
}
