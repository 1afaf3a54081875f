/*
 * Logs the error that ends the impedance result poll, under the transform's log tag.
 */
package app.eeg.transform

import app.base.util.Logger
import io.reactivex.functions.Consumer

object ImpErrorLogger : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        Logger.e("${RedisTransform.TAG} -> startGetImpResult", throwable)
    }

}
