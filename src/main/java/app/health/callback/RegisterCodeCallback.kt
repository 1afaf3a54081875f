/*
 * Handles the reply to a registration code request. Loading is always hidden. On "0000" the
 * register screen moves to its code step and a fixed string resource is toasted. Any other code
 * toasts the server message and leaves the screen on its current step.
 */
package app.health.callback

import android.widget.Toast
import com.app.base.net.HttpResult
import com.dordetro.health.been.TokenInfo
import com.dordetro.health.ui.activity.RegisterActivity
import network.observer.HttpResultObserver

class RegisterCodeCallback(activity: RegisterActivity) : HttpResultObserver<TokenInfo>() {

    private val registerActivity = activity

    override fun handleResult(httpResult: HttpResult<TokenInfo>) {
        registerActivity.dismissLoading()
        if ("0000" == httpResult.code) {
            registerActivity.showCodeStep()
            Toast.makeText(registerActivity, registerActivity.getString(2131690051), Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(registerActivity, httpResult.msg, Toast.LENGTH_SHORT).show()
        }
    }
}
