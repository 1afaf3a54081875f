/*
 * Parses each polled wave string into floats and passes them to the listener on the main thread.
 * Strings without surrounding brackets are ignored.
 */
package app.eeg.transform

import io.reactivex.functions.Consumer

class WaveDataConsumer(private val transform: RedisTransform) : Consumer<String> {
    @Throws(Exception::class)
    override fun accept(waveData: String) {
        var values: List<Float>? = null

        // 形如 "[1.0,2.0,...]" 的数据才解析; an empty list "[]" holds no value and is skipped
        if (waveData.startsWith("[") && waveData.endsWith("]") && waveData.length > 2) {
            // Example: "[1.5,-2]" becomes "1.5,-2" and then [1.5, -2.0]. A non-numeric item makes
            // toFloat throw, which RxJava routes to WaveErrorLogger, ending the wave poll.
            values = waveData
                    .substring(1, waveData.length - 1)
                    .split(",")
                    .map { it.toFloat() }
        }

        if (values != null) {
            if (transform.callback != null) {
                transform.callback!!.onWaveData(values)
            }
        }
    }
}
