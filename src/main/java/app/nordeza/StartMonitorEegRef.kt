/*
 * Callable that starts EEG data monitoring on the given service.
 */
package app.nordeza

import com.dordetro.eeg.EegService

class StartMonitorEegRef(private val service: EegService) : () -> Unit {
    override fun invoke() {
        service.startMonitorEegData()
    }
}
