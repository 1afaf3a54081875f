package app.ble.transport

import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import app.base.util.Logger
import app.nordeza.NordeZaBinder

class EnableNotifyTask(private val bleManager: BleTransport) {

    /**
     * 开启通知
     * */
    suspend fun enableNotify(): Boolean {
        var notificationResult = false
        // 设备连接成功后，再进行通知订阅
        if (bleManager.gatt != null) {
            val readCharacteristic: BluetoothGattCharacteristic?
            if (NordeZaBinder.serviceMode == 2) {
                readCharacteristic = bleManager.service!!.getCharacteristic(BleTransport.NOTIFY_CHARACTERISTIC_UUID_V2)
            } else {
                readCharacteristic = bleManager.service!!.getCharacteristic(BleTransport.NOTIFY_CHARACTERISTIC_UUID)
            }
            // A missing characteristic is reported as state 104 and the method returns false.
            if (readCharacteristic == null) {
                bleManager.notifyState(
                    BleTransport.ERROR,
                    "registerDataChange --> readCharacteristic is null!"
                )
            } else {
                // 开启通知
                notificationResult =
                    bleManager.gatt!!.setCharacteristicNotification(readCharacteristic, true)
                // The result reflects only the local setCharacteristicNotification call; the
                // descriptor write below is not checked.
                Logger.debug("${BleTransport.TAG} --> notificationResult=$notificationResult")

                val descriptorList = readCharacteristic.descriptors.filter { it.uuid == BleTransport.CLIENT_CONFIG_UUID }
                // Only the client configuration descriptor is written with the notification-enable
                // value: one write, as a second one issued before the first completes is rejected.
                for (descriptor in descriptorList) {
                    Logger.debug("${BleTransport.TAG} --> Descriptor uuid:${descriptor.uuid}")
                    //设置通知数据
                    descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    //写入GATT
                    bleManager.gatt!!.writeDescriptor(descriptor)
                }
            }
        }
        return notificationResult
    }

}
