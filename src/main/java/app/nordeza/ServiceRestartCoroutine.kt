/*
 * Restarts the impedance test. It clears earlier results, optionally arms a timeout, and sends the
 * "z" command. Its callback starts the test on the impedance device and shows the test dialog, or
 * cancels the timeout when that fails.
 */
package app.nordeza

import app.base.AppContext
import app.base.util.Logger
import app.melrezo.ImpTestDialog
import com.dordetro.eeg.EegService

internal fun EegService.serviceRestart(time: Long) {
    impedanceBuffer.resetResults()
    // A time of 0 or less leaves any earlier timeout pending and impTestTimedOut unchanged.
    if (time > 0) {
        // Removing first keeps only one pending timeout across restarts.
        handler.removeCallbacks(impTimeoutRunnable)
        handler.postDelayed(impTimeoutRunnable, time)
        impTestTimedOut = false
    }
    sendCommand("z", {
        if (remoteConnected && impDevice.startImpTest()) {
            updateStatus(7)
            handler.post {
                // A dialog already showing is kept rather than replaced.
                if (waitDialog?.isShowing == true) {
                    dismissMessage()
                } else {
                    AppContext.currentActivity()?.let { activity ->
                        waitDialog = ImpTestDialog(activity, this)
                        waitDialog?.show()
                    }
                    dismissMessage()
                }
            }
        } else {
            handler.removeCallbacks(impTimeoutRunnable)
            Logger.warn("RemoteServer 异常！请检查网络（startImpTest）")
        }
    }, null)
}
