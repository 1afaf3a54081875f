package app.nordeza

import com.dordetro.eeg.EegService

/**
 * Turns auto-reconnect back on for the device manager.
 */
class ServiceStopAction(private val service: EegService) : () -> Unit {
    override fun invoke() {
        service.deviceManager.setAutoReconnect(true)
    }
}
