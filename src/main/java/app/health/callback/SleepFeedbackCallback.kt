package app.health.callback

import android.content.DialogInterface
import android.widget.Toast
import com.app.base.net.HttpResult
import com.dordetro.health.ui.activity.SleepHelpActivity
import network.observer.HttpResultObserver

/**
 * note: 提交助眠反馈
 */
class SleepFeedbackCallback(
    private val activity: SleepHelpActivity,
    private val dialog: DialogInterface
) : HttpResultObserver<Any>() {

    /**
     * Once the feedback is stored the session ends as it does without feedback; on failure the
     * dialog stays open and the server message is shown.
     */
    override fun handleResult(httpResult: HttpResult<Any>) {
        // Loading closes before the check, so a failed submit leaves the dialog open with loading
        // gone.
        activity.dismissLoading()
        if ("0000" == httpResult.code) {
            activity.onFeedbackDismissed(dialog)
        } else {
            Toast.makeText(activity, httpResult.msg, Toast.LENGTH_SHORT).show()
        }
    }
}
