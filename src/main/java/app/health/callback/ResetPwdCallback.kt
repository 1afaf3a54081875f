/*
 * Handles the password reset reply, always hiding loading first. On "0000" it toasts a fixed
 * string resource and opens MainActivity with the boolean extra login set to true. On any other
 * code it only toasts the server message and does not navigate.
 */
package app.health.callback

import android.widget.Toast
import com.app.base.net.HttpResult
import com.dordetro.health.been.TokenInfo
import com.dordetro.health.ui.activity.MainActivity
import com.dordetro.health.ui.activity.ResetPwdActivity
import network.observer.HttpResultObserver
import org.jetbrains.anko.startActivity

internal class ResetPwdCallback(activity: ResetPwdActivity) : HttpResultObserver<TokenInfo>() {

    private val resetPwdActivity = activity

    override fun handleResult(httpResult: HttpResult<TokenInfo>) {
        resetPwdActivity.dismissLoading()
        if ("0000" == httpResult.code) {
            Toast.makeText(resetPwdActivity, resetPwdActivity.getString(2131690006), Toast.LENGTH_SHORT).show()
            resetPwdActivity.startActivity<MainActivity>("login" to true)
        } else {
            Toast.makeText(resetPwdActivity, httpResult.msg, Toast.LENGTH_SHORT).show()
        }
    }
}
