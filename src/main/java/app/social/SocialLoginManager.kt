/*
 * Starts a Google or Facebook login and routes the activity result back to the matching SDK,
 * delivering an OtherLoginInfo or null through loginCallback. login records authType and the
 * callback. The host activity must then forward onActivityResult to handleActivityResult, which
 * branches on that stored type. Facebook results reach loginCallback through FacebookLoginCallback
 * and FacebookProfileCallback, while Google results are read here.
 */
package app.social

import android.app.Activity
import android.content.Intent
import com.app.base.util.JsonUtils
import app.base.util.Logger
import com.facebook.CallbackManager
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.dordetro.health.been.OtherLoginInfo

object SocialLoginManager {

    /**
     * Holds -1 until login runs; handleActivityResult ignores any result while this holds a value
     * other than 1 or 2.
     */
    private var authType = -1
    /**
     * Shared with the Facebook callbacks, which read it when their results arrive; each login call
     * replaces it.
     */
    var loginCallback: LoginResultCallback? = null
    var callbackManager: CallbackManager? = null

    fun login(authType: Int, act: Activity, callback: LoginResultCallback) {
        this.authType = authType;
        when (authType) {
            // Facebook
            2 -> {
                this.loginCallback = callback;
                // The manager is created once and kept, so handleActivityResult forwards to the
                // same instance the login callback was registered on.
                if (null == callbackManager) {
                    callbackManager = CallbackManager.Factory.create();
                }
                LoginManager.getInstance().registerCallback(callbackManager, FacebookLoginCallback())
                LoginManager.getInstance().logInWithReadPermissions(act, listOf("email", "user_posts"));
            }
            // Google
            1 -> {
                this.loginCallback = callback;
                val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .requestIdToken("GOOGLE_SERVER_CLIENT_ID")
                        .build()
                val mGoogleSignInClient = GoogleSignIn.getClient(act, gso)
                mGoogleSignInClient.signOut()


                val account = GoogleSignIn.getLastSignedInAccount(act)
                if (null != account) {
                    Logger.log("GoogleSignInAccount: id=" + account.id + ", displayName="
                            + account.displayName + ", email=" + account.email + ", givenName=" + account.givenName + "}, photoUrl=" + account.photoUrl)
                }
                // Request code 1 is passed here, but handleActivityResult dispatches on authType
                // and does not check the request code.
                act.startActivityForResult(mGoogleSignInClient.signInIntent, 1)
            }
            else -> throw IllegalArgumentException("Unsupported auth type:" + authType)
        }
    }

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Logger.log("onActivityResult=" + JsonUtils.toJson(data) + "， requestCode=" + requestCode + ", resultCode" + resultCode)
        when (authType) {
            1 -> {
                // The Task returned from this call is always completed, no need to attach
                // a listener.
                val task = GoogleSignIn.getSignedInAccountFromIntent(data)
                try {
                    // getResult throws ApiException when sign-in failed; that lands in the catch
                    // below, which reports null.
                    val googleAccount = task.getResult(ApiException::class.java)!!
                    Logger.log("GoogleSignInAccount: id=" + googleAccount.id + ", displayName="
                            + googleAccount.displayName + ", email=" + googleAccount.email + ", givenName=" + googleAccount.givenName + "}, photoUrl=" + googleAccount.photoUrl)
                    if (loginCallback != null) {
                        // Google supplies no gender here, so it is passed as null.
                        loginCallback!!.onLoginResult(OtherLoginInfo("" + googleAccount.id, googleAccount.displayName, "" + googleAccount.photoUrl, null, null))
                    }
                } catch (e: ApiException) {
                    Logger.error("GoogleSignInAccount error: code=" + e.statusCode, e)
                    if (loginCallback != null) {
                        loginCallback!!.onLoginResult(null)
                    }
                }
            }
            // For Facebook, the callback manager dispatches to FacebookLoginCallback; nothing
            // happens if login never created the manager.
            2 -> callbackManager?.onActivityResult(requestCode, resultCode, data)
        }
    }

    fun interface LoginResultCallback {
        fun onLoginResult(loginInfo: OtherLoginInfo?)
    }

}
