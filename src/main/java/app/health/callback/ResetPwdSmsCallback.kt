/*
 * Handles the reply to an SMS verification request on the reset password screen. Success toasts
 * the message supplied at construction. Failure toasts the server message instead and resets the
 * verify-code countdown button.
 */
package app.health.callback

import android.widget.Toast
import com.app.base.net.HttpResult
import com.app.base.ui.view.CountDownButton
import com.dordetro.health.R
import com.dordetro.health.ui.activity.ResetPwdActivity
import network.observer.HttpResultObserver

internal class ResetPwdSmsCallback(activity: ResetPwdActivity, message: String) : HttpResultObserver<Any?>() {

    private val resetPwdActivity = activity
    /**
     * Caller-supplied text, shown only when the reply code is "0000".
     */
    private val message = message

    override fun handleResult(httpResult: HttpResult<Any?>) {
        resetPwdActivity.dismissLoading()
        if ("0000" == httpResult.code) {
            Toast.makeText(resetPwdActivity, message, Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(resetPwdActivity, httpResult.msg, Toast.LENGTH_SHORT).show()
            // Only the failure path resets the countdown; on success it keeps running.
            resetPwdActivity.findViewById<CountDownButton>(R.id.btn_get_verify_code).resetCountDown()
        }
    }
}
