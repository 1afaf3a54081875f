/*
 * Handles the sex monitor hint reply. On "0000" it makes tv_hint visible and starts the music
 * request through SexMonitorActivity.loadSexMusic, leaving the loading indicator showing. On
 * failure it hides loading and toasts the server message.
 */
package app.health.callback

import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.app.base.net.HttpResult
import com.dordetro.health.R
import com.dordetro.health.ui.activity.SexMonitorActivity
import network.observer.HttpResultObserver

/**
 * note: 成功后显示提示并请求音乐
 */
internal class SexMonitorHintCallback(activity: SexMonitorActivity) : HttpResultObserver<Any?>() {

    private val sexMonitorActivity = activity

    override fun handleResult(httpResult: HttpResult<Any?>) {
        // Loading is not dismissed on success because the music request follows immediately.
        if ("0000" == httpResult.code) {
            sexMonitorActivity.findViewById<TextView>(R.id.tv_hint).visibility = View.VISIBLE
            //请求音频
            SexMonitorActivity.loadSexMusic(sexMonitorActivity)
        } else {
            sexMonitorActivity.dismissLoading()
            Toast.makeText(sexMonitorActivity, httpResult.msg, Toast.LENGTH_SHORT).show()
        }
    }
}
