package app.nordeza

import app.base.AppContext
import app.base.utils.DialogFactory
import app.base.utils.NetworkUtils
import app.common.HexUtils
import com.dordetro.eeg.EegService
import com.dordetro.eeg.R

internal suspend fun EegService.connectService() {
    showHint(getString(R.string.text_connecting_service))
    HexUtils.delayMillis(1000)
    sendCommand("C", null) {}
    updateStatus(4)
    // Only a remote connection that is down and allowed to reconnect offers a retry; otherwise
    // monitoring starts or the message is dismissed.
    if (NordeZaBinder.enableReconnect && !remoteConnected) {
        // A retry dialog already on screen is left alone so repeated calls never stack dialogs.
        if (retryDialog?.isShowing == true) {
            return
        }
        val reconnect = { deviceManager.connect() }
        val disconnect = { waveParser.disconnect() }
        // Without a needed network switch there is nothing to ask, so it disconnects at once and
        // clears the dialog reference.
        retryDialog = if (NetworkUtils.isNetworkSwitchNeeded()) {
            DialogFactory.showConfirm(
                msg = AppContext.application.getString(R.string.text_switch_networks_hint),
                isBelow = false,
                yesText = AppContext.application.getString(R.string.text_continue),
                yesAction = reconnect,
                noAction = disconnect
            )
        } else {
            disconnect.invoke()
            null
        }
    } else {
        if (NordeZaBinder.enableReconnect) {
            startMonitor()
        } else {
            dismissMessage()
        }
    }
}
