/*
 * Hands each polled impedance result, including "stop", to the listener on the main thread. With
 * no listener set, the result is dropped.
 */
package app.eeg.transform

import io.reactivex.functions.Consumer

class ImpResultConsumer(private val transform: RedisTransform) : Consumer<String> {
    @Throws(Exception::class)
    override fun accept(result: String) {
        if (transform.callback != null) {
            transform.callback!!.onImpResult(result)
        }

    }
}
