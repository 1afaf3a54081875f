package app.nordeza

import com.dordetro.eeg.EegService

/**
 * Starts the impedance test; it has the same body as serviceDelay.
 */
internal suspend fun EegService.serviceWait() {
    startImpTest()
}
