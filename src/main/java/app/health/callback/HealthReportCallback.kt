/*
 * Handles the report response. Loading is dismissed first, a "0000" code binds the report to the
 * activity, and any other code shows the server message as a toast.
 */
package app.health.callback

import android.widget.Toast
import com.app.base.net.HttpResult
import com.dordetro.health.been.BrainHealthReport
import com.dordetro.health.ui.activity.HealthReportActivity
import network.observer.HttpResultObserver

/**
 * note: 获取某天的健康报告
 */
class HealthReportCallback(private val activity: HealthReportActivity) : HttpResultObserver<BrainHealthReport>() {

    /**
     * A success code with null data leaves the report as it was.
     */
    override fun handleResult(httpResult: HttpResult<BrainHealthReport>) {
        activity.dismissLoading()
        if ("0000" == httpResult.code) {
            val report = httpResult.data ?: return
            activity.bindReport(report)
        } else {
            Toast.makeText(activity, httpResult.msg, Toast.LENGTH_SHORT).show()
        }
    }
}
