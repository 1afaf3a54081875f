/*
 * Records each BLE device status code as a ble_device_status monitor point, with the code stored
 * under the key status.
 */
package app.network

import app.social.MonitorPointManager
import kotlin.collections.hashMapOf

object BleStatusReporter : (Int) -> Unit {
    override fun invoke(status: Int) {
        //状态上报
        MonitorPointManager.record("ble_device_status", hashMapOf("status" to status))
    }
}
