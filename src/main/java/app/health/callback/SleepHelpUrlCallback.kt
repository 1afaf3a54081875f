package app.health.callback

import android.widget.Toast
import com.app.base.net.HttpResult
import com.dordetro.health.ui.activity.SleepHelpActivity
import network.observer.HttpResultObserver

/**
 * note: 获取引导入睡声音
 */
class SleepHelpUrlCallback(private val activity: SleepHelpActivity) : HttpResultObserver<String>() {

    /**
     * The guide sound plays once; the sleep music checks start when it ends.
     */
    override fun handleResult(httpResult: HttpResult<String>) {
        // No loading is dismissed here. On failure the message is shown and no guide sound plays.
        if ("0000" == httpResult.code) {
            activity.playMusic(httpResult.data, isGuide = true)
        } else {
            Toast.makeText(activity, httpResult.msg, Toast.LENGTH_SHORT).show()
        }
    }
}
