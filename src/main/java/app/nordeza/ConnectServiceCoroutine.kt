/*
 * Extension step on EegService that shows a connecting message, waits one second, sends the "C"
 * command and sets status 4. It then picks one of four outcomes from the reconnect flag and the
 * remote state: ask the user to switch networks before connecting the remote side, connect it at
 * once, start monitoring, or just dismiss the message.
 */
package app.nordeza

import app.base.AppContext
import app.base.util.DialogFactory
import com.app.base.util.NetworkUtils
import kotlinx.coroutines.delay
import com.dordetro.eeg.EegService
import com.dordetro.eeg.R

internal suspend fun EegService.connectService() {
    showMessage(getString(R.string.text_connecting_service))
    delay(1000)
    sendCommand("C", null) {}
    updateStatus(4)
    if (NordeZaBinder.enableReconnect && !remoteConnected) {
        // An open retry dialog means a prompt is already waiting, so returning keeps a second
        // dialog from replacing it in retryDialog.
        if (retryDialog?.isShowing == true) {
            return
        }
        // Both actions are lambdas so the dialog buttons and the direct path share the same calls.
        val reconnect = { impDevice.connect() }
        val disconnect = { deviceManager.disconnect() }
        // Without a needed network switch there is nothing to ask, so it connects the remote side
        // at once and clears the dialog reference.
        retryDialog = if (NetworkUtils.isNetworkSwitchNeeded()) {
            DialogFactory.showDialog(
                content = AppContext.application.getString(R.string.text_switch_networks_hint),
                positiveText = AppContext.application.getString(R.string.text_continue),
                onPositiveClickListener = { _, _ -> reconnect() },
                onNegativeClickListener = { _, _ -> disconnect() }
            )
        } else {
            reconnect.invoke()
            null
        }
    } else {
        // Reaching here with reconnect enabled means the remote side is already connected, so
        // monitoring starts; with reconnect disabled only the message is dismissed.
        if (NordeZaBinder.enableReconnect) {
            startMonitor()
        } else {
            dismissMessage()
        }
    }
}
