/*
 * Logs the error that ends the wave data poll, under the transform's log tag.
 */
package app.eeg.transform

import app.base.util.Logger
import io.reactivex.functions.Consumer

object WaveErrorLogger : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        Logger.e("${RedisTransform.TAG} -> startGetWaveData", throwable)
    }
}
