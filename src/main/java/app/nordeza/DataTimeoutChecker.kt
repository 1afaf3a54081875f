/*
 * Maps each tick of an Rx stream to the latest raw payload as hex text, or starts a reconnect when
 * no data has come for over 12 seconds.
 */
package app.nordeza

import app.base.AppContext
import app.base.util.Logger
import app.util.HexUtils
import io.reactivex.functions.Function
import org.jetbrains.anko.runOnUiThread

class DataTimeoutChecker(private val reconnectAction: () -> Unit) : Function<Long, String> {
    override fun apply(t: Long): String {
        val now = System.currentTimeMillis()
        if (now - MonitorState.lastDataTime > 12 * 1000) {
            Logger.info("MonitorEeg --> 设备超过12s未发送数据，可能出现假死，尝试断开重连...")
            AppContext.application.runOnUiThread {
                MonitorState.reset()
                reconnectAction.invoke()
            }
            // Recording an empty arrival restarts the 12 s window, so the following ticks don't
            // reconnect again.
            MonitorState.onData(null)
            return ""
        }
        // Drops the first two characters of the hex text; with no payload the result is "".
        return MonitorState.rawData?.let { HexUtils.toHexString(it).substring(2) }.orEmpty()
    }
}
