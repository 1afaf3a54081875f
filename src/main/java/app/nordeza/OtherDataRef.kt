/*
 * Monitor listener that passes the decoded values to the EEG service.
 */
package app.nordeza

import com.dordetro.eeg.EegService

class OtherDataRef(private val service: EegService) : (IntArray) -> Unit {
    override fun invoke(values: IntArray) {
        service.updateOtherData(values)
    }
}
