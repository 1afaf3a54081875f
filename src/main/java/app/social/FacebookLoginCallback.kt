/*
 * Receives the outcome of a Facebook login started by SocialLoginManager. An error or a cancel
 * reports null to the shared loginCallback. A success starts a Graph /me request, and
 * FacebookProfileCallback turns its answer into the final result.
 */
package app.social

import android.os.Bundle
import app.base.util.Logger
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginResult

class FacebookLoginCallback : FacebookCallback<LoginResult> {
    override fun onError(error: FacebookException?) {
        Logger.error("authFacebook onError", error)
        if (SocialLoginManager.loginCallback != null) {
            SocialLoginManager.loginCallback!!.onLoginResult(null)
        }
    }

    override fun onCancel() {
        Logger.log("authFacebook onCancel")
        if (SocialLoginManager.loginCallback != null) {
            SocialLoginManager.loginCallback!!.onLoginResult(null)
        }
    }

    /**
     * A success does not report anything yet; the caller hears back only when the asynchronous
     * profile request completes.
     */
    override fun onSuccess(result: LoginResult?) {
        val parameters = Bundle()
        parameters.putString("fields", "id,name,gender,picture")

        /* make the API call */
        val request = GraphRequest.newMeRequest(
                result!!.accessToken,
                FacebookProfileCallback
        )
        request.parameters = parameters
        request.executeAsync()


    }
}
