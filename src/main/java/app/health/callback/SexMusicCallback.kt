/*
 * Handles the music info reply for the sex monitor screen. It always hides loading. On "0000" it
 * passes the returned SexMusicInfo to SexMonitorActivity.showMusicInfo; on any other code it
 * toasts the server message.
 */
package app.health.callback

import android.widget.Toast
import com.app.base.net.HttpResult
import com.dordetro.health.been.SexMusicInfo
import com.dordetro.health.ui.activity.SexMonitorActivity
import network.observer.HttpResultObserver

/**
 * note: 获取音乐信息
 */
class SexMusicCallback(activity: SexMonitorActivity) : HttpResultObserver<SexMusicInfo>() {

    private val sexMonitorActivity = activity

    override fun handleResult(httpResult: HttpResult<SexMusicInfo>) {
        sexMonitorActivity.dismissLoading()
        if ("0000" == httpResult.code) {
            SexMonitorActivity.showMusicInfo(sexMonitorActivity, httpResult.data)
        } else {
            Toast.makeText(sexMonitorActivity, httpResult.msg, Toast.LENGTH_SHORT).show()
        }
    }
}
