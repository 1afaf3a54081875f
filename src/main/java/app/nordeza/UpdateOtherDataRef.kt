/*
 * Adapts the service's updateOtherData into a function value taking an IntArray.
 */
package app.nordeza

import com.dordetro.eeg.EegService

class UpdateOtherDataRef(private val service: EegService) : Function1<IntArray, Unit> {
    override fun invoke(values: IntArray) {
        service.updateOtherData(values)
    }
}
