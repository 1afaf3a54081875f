/*
 * Logs a throwable from an Rx stream through Logger.error under the tag startUpdateTime.
 */
package app.health.callback

import app.base.util.Logger
import io.reactivex.functions.Consumer

/**
 * note: 更新时间异常信息
 */
object ErrorLogConsumer : Consumer<Throwable> {

    override fun accept(t: Throwable?) {
        Logger.error("startUpdateTime", t)
    }
}
