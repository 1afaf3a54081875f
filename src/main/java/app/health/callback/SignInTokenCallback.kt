package app.health.callback

import android.widget.Toast
import app.social.UserSession
import com.app.base.net.HttpResult
import com.dordetro.health.been.TokenInfo
import com.dordetro.health.ui.activity.MainActivity
import com.dordetro.health.ui.activity.SignInActivity
import network.observer.HttpResultObserver
import org.jetbrains.anko.startActivity

/**
 * Handles the sign-in token response. On success the [TokenInfo]
 * lands on [UserSession], a new [MainActivity] is launched, and the
 * login screen finishes; on failure the server's message toasts.
 */
class SignInTokenCallback(
    private val activity: SignInActivity
) : HttpResultObserver<TokenInfo>() {

    /**
     * Loading is dismissed before the code check so it closes on failure too.
     */
    override fun handleResult(httpResult: HttpResult<TokenInfo>) {
        activity.dismissLoading()
        if (httpResult.code == "0000") {
            // The token is saved before MainActivity starts, so the new screen can read it from
            // UserSession.
            UserSession.setTokenInfo(httpResult.data)
            activity.startActivity<MainActivity>()
            // Finishing the sign-in screen stops back navigation to it after login.
            activity.finish()
        } else {
            Toast.makeText(activity, httpResult.msg, Toast.LENGTH_SHORT).show()
        }
    }
}
