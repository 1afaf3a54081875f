/*
 * Stops sleep aid if the remote link is up and the device accepts, then posts status 14 and
 * returns true; otherwise it logs and returns false.
 */
package app.nordeza

import app.base.util.Logger
import com.dordetro.eeg.EegService

class StopSleepHelper(private val service: EegService) {

    /**关闭睡眠助手*/
    suspend fun stopSleepHelp(): Boolean {
        var result = false
        if (service.remoteConnected && service.impDevice.stopSleepAid()) {
            // 状态：关闭睡眠助手
            service.updateStatus(14)
            result = true
        } else {
            Logger.error("RemoteServer异常！请检查网络（stopSleepHelp）")
        }
        return result
    }

}
