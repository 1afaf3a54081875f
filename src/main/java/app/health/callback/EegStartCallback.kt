/*
 * Dismisses loading, then runs onStarted when the code is "0000". Any other code shows the server
 * message as a short toast.
 */
package app.health.callback

import android.widget.Toast
import com.app.base.net.HttpResult
import com.dordetro.health.ui.activity.HealthTestBaseActivity
import network.observer.HttpResultObserver

/**
 * note: 开始健康测试
 */
class EegStartCallback(
    private val activity: HealthTestBaseActivity,
    private val onStarted: Runnable
) : HttpResultObserver<Any>() {

    override fun handleResult(httpResult: HttpResult<Any>) {
        activity.dismissLoading()
        if ("0000" == httpResult.code) {
            onStarted.run()
        } else {
            Toast.makeText(activity, httpResult.msg, Toast.LENGTH_SHORT).show()
        }
    }
}
