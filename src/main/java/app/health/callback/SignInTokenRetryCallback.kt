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
 * Handles a sign-in token response the same way as [SignInTokenCallback].
 */
class SignInTokenRetryCallback(
    private val activity: SignInActivity
) : HttpResultObserver<TokenInfo>() {

    /**
     * Loading is dismissed before the code check so it closes on failure too.
     */
    override fun handleResult(httpResult: HttpResult<TokenInfo>) {
        activity.dismissLoading()
        if (httpResult.code == "0000") {
            // The token is stored on UserSession before MainActivity starts, and sign-in then
            // finishes; failure only toasts.
            UserSession.setTokenInfo(httpResult.data)
            activity.startActivity<MainActivity>()
            activity.finish()
        } else {
            Toast.makeText(activity, httpResult.msg, Toast.LENGTH_SHORT).show()
        }
    }
}
