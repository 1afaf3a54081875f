/*
 * Handles the registration login reply after loading is hidden. A "0000" response stores the
 * returned TokenInfo in UserSession, opens MainActivity and finishes the register screen. Any
 * other code only toasts the server message, so the user stays on the register screen.
 */
package app.health.callback

import android.widget.Toast
import app.social.UserSession
import com.app.base.net.HttpResult
import com.dordetro.health.been.TokenInfo
import com.dordetro.health.ui.activity.MainActivity
import com.dordetro.health.ui.activity.RegisterActivity
import network.observer.HttpResultObserver
import org.jetbrains.anko.startActivity

class RegisterLoginCallback(activity: RegisterActivity) : HttpResultObserver<TokenInfo>() {

    private val registerActivity = activity

    override fun handleResult(httpResult: HttpResult<TokenInfo>) {
        registerActivity.dismissLoading()
        if ("0000" == httpResult.code) {
            // The token is saved before MainActivity is launched, so it is already in UserSession
            // when navigation begins.
            UserSession.setTokenInfo(httpResult.data)
            registerActivity.startActivity<MainActivity>()
            registerActivity.finish()
        } else {
            Toast.makeText(registerActivity, httpResult.msg, Toast.LENGTH_SHORT).show()
        }
    }
}
