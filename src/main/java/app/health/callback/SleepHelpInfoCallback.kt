/*
 * Passes each sleep status poll result to the activity when the code is "0000" and data is
 * present. Otherwise only a warning is logged, with no toast and no change to the loading state.
 */
package app.health.callback

import app.base.util.Logger
import com.app.base.net.HttpResult
import com.dordetro.health.been.SleepHelpInfo
import com.dordetro.health.ui.activity.SleepHelpActivity
import network.observer.HttpResultObserver

/**
 * note: 助眠状态轮询结果
 */
class SleepHelpInfoCallback(private val activity: SleepHelpActivity) : HttpResultObserver<SleepHelpInfo>() {

    /**
     * A failed poll is only logged; the next one comes 120 s later.
     */
    override fun handleResult(httpResult: HttpResult<SleepHelpInfo>) {
        val info = httpResult.data
        if ("0000" == httpResult.code && info != null) {
            activity.onSleepInfo(info)
        } else {
            Logger.warn("SleepHelpInfo --> code=${httpResult.code}, msg=${httpResult.msg}")
        }
    }
}
