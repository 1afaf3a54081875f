/*
 * Logs each phone call state. When a call rings and the owning page is the sleep help screen, it
 * records a "call_interrupted" point with no extra data.
 */
package telephony

import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import app.social.MonitorPointManager
import app.base.util.Logger
import com.dordetro.health.ui.activity.SleepHelpActivity

class CallStateListener(private val pageName: String): PhoneStateListener() {
    override fun onCallStateChanged(state: Int, incomingNumber: String?) {
        super.onCallStateChanged(state, incomingNumber)
        when (state) {
            TelephonyManager.CALL_STATE_IDLE -> Logger.debug("TelephonyManager.CALL_STATE_IDLE")
            TelephonyManager.CALL_STATE_OFFHOOK -> Logger.debug("TelephonyManager.CALL_STATE_OFFHOOK")
            TelephonyManager.CALL_STATE_RINGING -> {
                Logger.debug("TelephonyManager.CALL_STATE_RINGING")
                // pageName must match the activity's simple class name exactly, or the ringing
                // case is not recorded.
                if (pageName == SleepHelpActivity::class.simpleName) {
                    MonitorPointManager.record("call_interrupted", HashMap())
                }
            }
        }
    }
}
