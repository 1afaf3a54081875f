/*
 * Rx error handler that logs every stream error under MonitorEeg.
 */
package app.nordeza

import app.base.util.Logger
import io.reactivex.functions.Consumer

object ErrorLogConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Logger.error("MonitorEeg", t)
    }
}
