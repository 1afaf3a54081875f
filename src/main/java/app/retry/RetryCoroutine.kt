package app.retry

import app.base.util.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Runs the action once, then retries up to maxRetries more times, 3 s apart, stopping at the first
 * true. With maxRetries 2 and always false: three calls, 6 s waiting.
 */
suspend fun CoroutineScope.retryCoroutine(
    action: suspend () -> Boolean,
    maxRetries: Int
) {

    var retryCount = 0
    var result: Boolean = action()
    while (!result && retryCount < maxRetries) {
        retryCount++
        Logger.log(
            "3s after retrySuspendFun=$retryCount, thread=${Thread.currentThread().name}"
        )
        delay(3000L)
        result = action()
    }
}
