/*
 * Opens a GATT client connection to the transport's chosen device, sending every connection event
 * to the transport's shared gattCallback.
 */
package app.ble.transport

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.os.Build
import app.base.AppContext

class ConnectGattTask(private val bleManager: BleTransport) {

    /**建立连接*/
    suspend fun connectGatt(): BluetoothGatt? {
        // Uses the richest connectGatt overload the OS level offers; autoConnect is false, so this
        // is a direct attempt, and device must be set or !! throws.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            bleManager.device!!.connectGatt(AppContext.application, false, bleManager.gattCallback, BluetoothDevice.TRANSPORT_LE, BluetoothDevice.PHY_LE_1M_MASK)
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            bleManager.device!!.connectGatt(AppContext.application, false, bleManager.gattCallback, BluetoothDevice.TRANSPORT_LE)
        else //连接设备
            bleManager.device!!.connectGatt(AppContext.application, false, bleManager.gattCallback)
    }

}
