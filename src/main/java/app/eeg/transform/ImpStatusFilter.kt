/*
 * Drops empty poll results, so only real impedance readings or "stop" reach the consumer.
 */
package app.eeg.transform

import android.text.TextUtils
import io.reactivex.functions.Predicate

object ImpStatusFilter : Predicate<String> {
    override fun test(s: String): Boolean {
        return !TextUtils.isEmpty(s)
    }

}
