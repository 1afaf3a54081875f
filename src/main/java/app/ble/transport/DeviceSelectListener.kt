package app.ble.transport

import android.content.DialogInterface
import kotlin.jvm.internal.Ref

class DeviceSelectListener(private val bleManager: BleTransport, private val selectItem: Ref.IntRef) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // The index comes from the shared ref updated by the selection dialog, not from which, so
        // it must point inside scannedDevices.
        val selectedDevice = bleManager.scannedDevices[selectItem.element]
        bleManager.connectDevice(selectedDevice)
        dialog?.dismiss()
    }
}
