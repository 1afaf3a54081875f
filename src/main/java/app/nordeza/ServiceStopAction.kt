package app.nordeza

import com.dordetro.eeg.EegService

/**
 * Reconnects the device chosen before.
 */
class ServiceStopAction(private val service: EegService) : () -> Unit {
    override fun invoke() {
        service.deviceManager.connect(true)
    }
}
