package app.nordeza

import com.dordetro.eeg.EegService

/**
 * Starts the impedance test; it has the same body as serviceWait.
 */
internal suspend fun EegService.serviceDelay() {
    startImpTest()
}
