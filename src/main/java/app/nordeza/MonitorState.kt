/*
 * Shared state for one EEG monitoring run: the Rx subscription, the not-worn dialog, counters, the
 * last payload and its time, and the four decoded values with their listeners. The timeout checker
 * reads lastDataTime and rawData, and the raw-data consumer updates the counters, values and
 * dialog.
 */
package app.nordeza

import android.app.Dialog
import io.reactivex.disposables.Disposable

object MonitorState {
    @JvmField var disposable: Disposable? = null

    /**
     * Reused in place, so listeners always get this same array and see later overwrites.
     */
    @JvmField val values: IntArray = intArrayOf(0, 0, 0, 0)

    @JvmField var dialog: Dialog? = null

    @JvmField var errorCount: Int = 0

    @JvmField var lastDataTime: Long = 0

    @JvmField var receivedCount: Int = 0

    /**
     * Volatile so a payload written on one thread is seen by the checker reading it on another.
     */
    @Volatile
    @JvmField var rawData: ByteArray? = null

    @JvmField val listeners: ArrayList<(IntArray) -> Unit> = ArrayList()

    fun onData(raw: ByteArray?) {
        receivedCount++
        lastDataTime = System.currentTimeMillis()
        rawData = raw
    }

    /**
     * Leaves receivedCount, lastDataTime, rawData, values and listeners unchanged.
     */
    fun reset() {
        disposable?.dispose()
        disposable = null
        dialog?.dismiss()
        dialog = null
        errorCount = 0
    }

    fun addListener(listener: (IntArray) -> Unit) {
        listeners.add(listener)
    }

    fun removeListener(listener: (IntArray) -> Unit) {
        listeners.remove(listener)
    }

    /** Closes the not-worn warning dialog. */
    fun dismissDialog() {
        dialog?.dismiss()
        dialog = null
    }
}
