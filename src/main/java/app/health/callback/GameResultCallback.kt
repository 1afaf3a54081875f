/*
 * Dismisses loading, then on code "0000" passes the response data to
 * GameReportActivity.bindResult. Otherwise the server message is shown as a short toast.
 */
package app.health.callback

import android.widget.Toast
import com.app.base.net.HttpResult
import com.dordetro.health.been.GameResult
import com.dordetro.health.ui.activity.GameReportActivity
import network.observer.HttpResultObserver

/**
 * note: 获取游戏报告
 */
class GameResultCallback(private val activity: GameReportActivity) : HttpResultObserver<GameResult>() {

    override fun handleResult(httpResult: HttpResult<GameResult>) {
        activity.dismissLoading()
        if ("0000" == httpResult.code) {
            GameReportActivity.bindResult(activity, httpResult.data)
        } else {
            Toast.makeText(activity, httpResult.msg, Toast.LENGTH_SHORT).show()
        }
    }
}
