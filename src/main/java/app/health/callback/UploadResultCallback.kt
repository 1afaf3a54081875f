/*
 * Shows the outcome of an upload from the report screen. Loading is dismissed first, then a toast
 * appears.
 */
package app.health.callback

import android.widget.Toast
import com.app.base.net.HttpResult
import com.dordetro.health.been.CommonResp
import com.dordetro.health.ui.activity.SexReportActivity
import network.observer.HttpResultObserver

/**
 * Handles an upload response for [SexReportActivity].
 */
class UploadResultCallback(
    private val activity: SexReportActivity
) : HttpResultObserver<CommonResp>() {
    override fun handleResult(httpResult: HttpResult<CommonResp>) {
        activity.dismissLoading()
        if (httpResult.code == "0000") {
            // Only code "0000" counts as success, and its toast text is fixed rather than read
            // from the response.
            Toast.makeText(activity, "上传成功！", Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(activity, httpResult.msg, Toast.LENGTH_SHORT).show()
        }
    }
}
