package app.nordeza

import app.base.util.Logger
import app.ble.transport.ConnectCallback
import com.dordetro.eeg.EegService

/**
 * Result of a device command; a null callback selects the default behaviour.
 */
class DeviceCommandCallback(
    private val service: EegService,
    private val onFailure: (() -> Unit)?,
    private val onSuccess: (() -> Unit)?,
) : ConnectCallback {
    override fun onResult(isSuccess: Boolean, command: String, msg: String?) {
        if (!isSuccess) {
            // With no failure callback, the device chosen before is reconnected through the service
            // handler.
            onFailure?.invoke() ?: service.handler.post { service.deviceManager.connect(true) }
            Logger.warn("sendDeviceCommands failed: command=$command")
        } else {
            onSuccess?.invoke()
        }
    }
}
