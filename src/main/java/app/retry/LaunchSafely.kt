package app.retry

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Launches action in this scope and retries it with [retryCoroutine] while it returns false, at
 * most twice more.
 */
fun CoroutineScope.launchSafely(action: suspend () -> Boolean): Job = launch {
    // Cancelling the returned Job also stops the retries.
    retryCoroutine(action, 2)
}
