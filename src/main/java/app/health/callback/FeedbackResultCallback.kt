package app.health.callback

import android.widget.Toast
import com.app.base.net.HttpResult
import com.dordetro.health.R
import com.dordetro.health.ui.activity.FeedbackActivity
import network.observer.HttpResultObserver

/**
 * Toasts a success message and closes [FeedbackActivity] on code
 * "0000"; any other code just surfaces the server's message.
 */
class FeedbackResultCallback(
    private val activity: FeedbackActivity
) : HttpResultObserver<String>() {

    /**
     * Loading is dismissed before either branch so the spinner never stays up.
     */
    override fun handleResult(httpResult: HttpResult<String>) {
        activity.dismissLoading()
        if ("0000" == httpResult.code) {
            Toast.makeText(activity, R.string.feedback_success, Toast.LENGTH_SHORT).show()
            // The screen closes only on success; on failure the user stays to retry.
            activity.finish()
        } else {
            Toast.makeText(activity, httpResult.msg, Toast.LENGTH_SHORT).show()
        }
    }
}
