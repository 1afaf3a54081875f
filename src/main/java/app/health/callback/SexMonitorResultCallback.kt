/*
 * Handles the sex monitor server response. Loading is dismissed first, then code "0000" opens the
 * report screen and finishes the monitor screen, while any other code only toasts the server's
 * message.
 */
package app.health.callback

import android.widget.Toast
import com.app.base.net.HttpResult
import com.dordetro.health.ui.activity.SexMonitorActivity
import com.dordetro.health.ui.activity.SexReportActivity
import network.observer.HttpResultObserver
import org.jetbrains.anko.startActivity

/**
 * Starts [SexReportActivity] and finishes [SexMonitorActivity]
 * on success; otherwise toasts the error.
 */
class SexMonitorResultCallback(
    private val activity: SexMonitorActivity
) : HttpResultObserver<Any>() {

    override fun handleResult(httpResult: HttpResult<Any>) {
        activity.dismissLoading()
        if ("0000" == httpResult.code) {
            activity.startActivity<SexReportActivity>()
            // The report is started before finish, so the monitor screen closes only after the
            // report screen has been launched.
            activity.finish()
        } else {
            Toast.makeText(activity, httpResult.msg, Toast.LENGTH_SHORT).show()
        }
    }
}
