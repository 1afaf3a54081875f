/*
 * Handles each hex payload from the monitor stream. Known not-worn payloads raise a warning dialog
 * on every second one. Any other payload closes that dialog and, in service mode 2, decodes four
 * bytes into MonitorState.values for the listeners. Non-empty payloads reset errorCount, and the
 * call ends by logging and zeroing the received count.
 */
package app.nordeza

import app.base.AppContext
import app.base.util.DialogFactory
import app.base.util.Logger
import app.util.builderOf
import com.dordetro.eeg.R
import io.reactivex.functions.Consumer

object RawDataConsumer : Consumer<String> {
    override fun accept(data: String?) {
        // Empty text, which the timeout checker returns on a stall or with no payload, skips all
        // parsing but still reaches the log.
        if (data != null && data.isNotEmpty()) {
            // Payloads the device sends while it is not worn properly
            if (data == "00000100000100000100000141424344454647" || data == "00000000000000000000000000000000000000") {
                // Trace: the first matching payload makes errorCount 1 and returns, which also
                // skips the log and the count reset. The second makes it 2 and shows the dialog,
                // and the reset below puts it back to 0, so the cycle repeats.
                MonitorState.errorCount++
                if (MonitorState.errorCount <= 1) {
                    return
                }
                Logger.warn("MonitorEeg --> 设备佩戴不正常！")
                // Only one dialog is kept; while it shows, further warnings add nothing.
                if (MonitorState.dialog?.isShowing != true) {
                    AppContext.currentActivity()?.let { activity ->
                        MonitorState.dialog = DialogFactory.showDialog(
                            activity = activity,
                            title = AppContext.application.getString(R.string.text_prompt),
                            content = AppContext.application.getString(R.string.text_device_not_properly_worn),
                            positiveText = AppContext.application.getString(R.string.text_know),
                        )
                    }
                }
            } else {
                MonitorState.dialog?.dismiss()
                MonitorState.dialog = null
                // Needs at least 168 characters; each value is two hex characters at 152, 154, 162
                // and 164, so "1F" gives 31.
                if (NordeZaBinder.serviceMode == 2 && data.length >= 168) {
                    val firstHex = data.substring(152, 154)
                    val secondHex = data.substring(154, 156)
                    val thirdHex = data.substring(162, 164)
                    val fourthHex = data.substring(164, 166)
                    MonitorState.values[0] = firstHex.toInt(16)
                    MonitorState.values[1] = secondHex.toInt(16)
                    MonitorState.values[2] = thirdHex.toInt(16)
                    MonitorState.values[3] = fourthHex.toInt(16)
                    // Listeners receive the shared array itself, not a copy.
                    MonitorState.listeners.forEach { it.invoke(MonitorState.values) }
                }
            }
            MonitorState.errorCount = 0
        }
        // receivedCount counts onData calls since the last log, so this reports how many payloads
        // came between consumer calls.
        Logger.info(builderOf("MonitorEeg --> count=").append(MonitorState.receivedCount).append(", size=").append(MonitorState.rawData?.size).append(MonitorState.values.contentToString()).toString())
        MonitorState.receivedCount = 0
    }
}
