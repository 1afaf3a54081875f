package app.nordeza

import com.dordetro.eeg.EegService

/**
 * Suspends until the connection is awaited; it has the same body as serviceWait.
 */
internal suspend fun EegService.serviceDelay() {
    awaitConnect()
}
