/*
 * Drops empty wave poll results, so the consumer only sees stored data.
 */
package app.eeg.transform

import android.text.TextUtils
import io.reactivex.functions.Predicate

object WaveDataFilter : Predicate<String> {
    override fun test(s: String): Boolean {
        return !TextUtils.isEmpty(s)
    }

}
