/*
 * Stops sleep help on the IO dispatcher with the activity's eegService, suspending the caller
 * until StopSleepHelper returns.
 */
package app.health.callback

import app.nordeza.StopSleepHelper
import com.dordetro.health.ui.activity.SleepHelpActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SleepHelpEegCoroutine(activity: SleepHelpActivity) {
    private val activity: SleepHelpActivity = activity

    @Suppress("BlockingMethodInNonBlockingContext")
    suspend fun run() {
        // Read before the dispatcher switch; a null service throws on the caller's context.
        val eegService = activity.eegService!!
        withContext(Dispatchers.IO) { StopSleepHelper(eegService).stopSleepHelp() }
    }

}
