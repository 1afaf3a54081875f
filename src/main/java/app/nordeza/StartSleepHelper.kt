/*
 * Starts sleep aid if the remote link is up and the device accepts, then posts status 13 and
 * returns true; otherwise it logs and returns false.
 */
package app.nordeza

import app.base.util.Logger
import com.dordetro.eeg.EegService

class StartSleepHelper(private val service: EegService) {

    /**开启睡眠助手*/
    suspend fun startSleepHelp(): Boolean {
        var result = false
        if (service.remoteConnected && service.impDevice.startSleepAid()) {
            // 状态：开启睡眠助手
            service.updateStatus(13)
            result = true
        } else {
            Logger.error("RemoteServer异常！请检查网络（startSleepHelp）")
        }
        return result
    }

}
