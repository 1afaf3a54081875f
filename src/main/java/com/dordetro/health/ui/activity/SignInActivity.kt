/*
 * Serves the sign-in screen, which supports email and password login, Google and Facebook login,
 * and links to password reset and registration. initView wires the views and click handlers,
 * initData loads the stored session email and registers an exit receiver, and onDestroy undoes
 * those registrations. While the user types, emailWatcher compares the input with the stored email
 * and slides an avatar panel in or out. Both login paths post to the server with RSA-encrypted
 * fields and pass the parsed TokenInfo to SignInTokenCallback, bound to this activity's lifecycle
 * on the main thread.
 */
package com.dordetro.health.ui.activity

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ToggleButton

import app.ble.config.AppConfig
import app.gallery.click.BaseMvpActivity
import app.health.callback.SignInTokenCallback
import org.jetbrains.anko.startActivity
import app.social.SocialLoginManager
import app.social.UserSession
import app.util.bindPasswordToggle
import app.util.fadeIn
import app.util.fadeOut
import app.util.isEmailValid
import app.util.isPasswordValid
import app.util.loadImage
import app.util.registerLocalReceiver
import app.util.onClick
import app.util.setGradientTextColor
import app.util.inputText
import app.util.unregisterLocalReceiver
import app.util.DensityUtils

import com.app.base.net.RxHttp
import com.app.base.ui.presenter.BasePresenter
import com.app.base.ui.view.ClearEditText
import com.facebook.login.LoginManager
import com.dordetro.health.R
import com.dordetro.health.been.OtherLoginInfo
import com.dordetro.health.been.TokenInfo
import com.rxjava.rxlife.ObservableLife
import com.rxjava.rxlife.RxLife

import java.util.Locale

class SignInActivity : BaseMvpActivity<BasePresenter<Any>>() {

    /**
     * Assigned in initData from the session; while it is null or empty the watcher returns at
     * once.
     */
    private var email: String? = null
    /**
     * Makes the slide-in and slide-out run only when the match state flips, not on every keystroke
     * that keeps the same state.
     */
    private var avatarShown = false

    private val emailWatcher = object : ClearEditText.SimpleTextWatcher() {
        @SuppressLint("DefaultLocale")
        override fun afterTextChanged(editable: Editable?) {
            if (email.isNullOrEmpty() || editable == null) return
            if (email == editable.toString().lowercase(Locale.getDefault())) {
                if (!avatarShown) {
                    // The non-null assertion throws if the session holds no token info; the image
                    // is requested with 90 dp converted to pixels.
                    findViewById<android.widget.ImageView>(R.id.iv_avatar)
                        .loadImage(UserSession.tokenInfo!!.headUrl, DensityUtils.dp2px(90f).toInt())
                    findViewById<TextView>(R.id.tv_sign_in).fadeIn()
                    findViewById<View>(R.id.v_sign_in).fadeIn()
                    // The panel starts one full screen width to the right and slides to its
                    // resting position over 220 ms.
                    val start = AppConfig.screenWidth * 1f
                    ObjectAnimator.ofFloat(
                        findViewById<LinearLayout>(R.id.ll_avatar),
                        "translationX",
                        start,
                        0f
                    ).setDuration(220).start()
                    avatarShown = true
                }
            } else {
                if (avatarShown) {
                    findViewById<TextView>(R.id.tv_sign_in).fadeOut()
                    findViewById<View>(R.id.v_sign_in).fadeOut()
                    // Reverse of the slide-in: it moves back off-screen by one screen width in 150
                    // ms, accelerating as it leaves.
                    ObjectAnimator.ofFloat(
                        findViewById<LinearLayout>(R.id.ll_avatar),
                        "translationX",
                        0f,
                        AppConfig.screenWidth * 1f
                    ).apply {
                        setDuration(150)
                        interpolator = AccelerateInterpolator()
                        start()
                    }
                    avatarShown = false
                }
            }
        }
    }

    /**
     * Any local broadcast with the exit action closes this screen; registered in initData and
     * unregistered in onDestroy.
     */
    private val exitReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            finish()
        }
    }

    override fun getLayoutId(): Int = 2131427382

    override fun initView() {
        DensityUtils.setTransparentStatusBar(this, null)
        findViewById<View>(R.id.v_status_bar).layoutParams.height = DensityUtils.getStatusBarHeight()
        // Parks the avatar panel off-screen so the first matching email can slide it in from the
        // right.
        findViewById<LinearLayout>(R.id.ll_avatar).translationX = AppConfig.screenWidth * 1f
        findViewById<ClearEditText>(R.id.edt_email).addTextChangedListener(emailWatcher)
        findViewById<TextView>(R.id.tv_forget_pwd).onClick {
            startActivity<ResetPwdActivity>("reset_pwd_type" to 1)
        }
        findViewById<ToggleButton>(R.id.toggle_pwd).let { toggle ->
            findViewById<ClearEditText>(R.id.edt_pwd).bindPasswordToggle(toggle)
        }
        findViewById<TextView>(R.id.btn_sign_in).onClick { emailLogin(this@SignInActivity) }
        // Social login type 1 is Google, 2 is Facebook
        findViewById<View>(R.id.btn_sign_google).onClick {
            // A null result from the SDK only dismisses the loading view; a non-null result goes
            // to the server with login type "7" for Google.
            showLoading(true)
            SocialLoginManager.login(1, this@SignInActivity) { info ->
                if (info != null) thirdPartyLogin(this@SignInActivity, info, "7") else dismissLoading()
            }
        }
        findViewById<View>(R.id.btn_sign_facebook).onClick {
            showLoading(true)
            // Same flow as Google, but the server login type sent is "6".
            SocialLoginManager.login(2, this@SignInActivity) { info ->
                if (info != null) thirdPartyLogin(this@SignInActivity, info, "6") else dismissLoading()
            }
        }
        findViewById<TextView>(R.id.tv_sign_up).onClick {
            startActivity<RegisterActivity>()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        findViewById<TextView>(R.id.tv_sign_in).setGradientTextColor(2131034171, 2131034172)
        findViewById<TextView>(R.id.tv_app_name).setGradientTextColor(2131034171, 2131034172)
        findViewById<TextView>(R.id.tv_forget_pwd).apply {
            text = StringBuilder()
                .append(getString(2131689827))
                .append(" ?")
                .toString()
        }
        // The watcher was attached in initView before this runs, but it ignores input until this
        // value is set; the assertion throws if no token info exists.
        email = UserSession.tokenInfo!!.email
        registerLocalReceiver(exitReceiver, "com.dordetro.health.action.ACTION_EXIT")
    }

    private fun emailLogin(activity: SignInActivity) {
        // If either field fails validation, the method returns before any loading view or request
        // starts.
        if (!activity.findViewById<ClearEditText>(R.id.edt_email).isEmailValid()) return
        if (!activity.findViewById<ClearEditText>(R.id.edt_pwd).isPasswordValid(false)) return
        activity.showLoading(false)

        // Email and password are each RSA-encrypted with the session public key, while loginType
        // "3" is sent plain. The response is parsed into TokenInfo and delivered on the main
        // thread for as long as this activity lives.
        with(
            RxHttp.postJson("https://www.health-service.example/service-web/thirdPartRelate/emailLogin")
                .addEncryptParam("email", activity.findViewById<ClearEditText>(R.id.edt_email).inputText(), UserSession.rsaPublicKey)
                .addEncryptParam("pwd", activity.findViewById<ClearEditText>(R.id.edt_pwd).inputText(), UserSession.rsaPublicKey)
                .addParam("loginType", "3")
                .applyParser(TokenInfo::class.java)
                .`as`<ObservableLife<TokenInfo>>(RxLife.asOnMain(activity))
        ) {
            subscribe(SignInTokenCallback(activity))
        }
    }

    /**
     * Only openid and loginType are encrypted; nickname, head URL and sex from the provider are
     * sent as plain parameters.
     */
    private fun thirdPartyLogin(activity: SignInActivity, info: OtherLoginInfo, loginType: String) {
        with(
            RxHttp.postJson("https://www.health-service.example/service-web/thirdPartRelate/login")
                .addEncryptParam("openid", info.openid, UserSession.rsaPublicKey)
                .addEncryptParam("loginType", loginType, UserSession.rsaPublicKey)
                .addParam("nickname", info.nickname)
                .addParam("headurl", info.headUrl)
                .addParam("sex", info.sex)
                .applyParser(TokenInfo::class.java)
                .`as`<ObservableLife<TokenInfo>>(RxLife.asOnMain(activity))
        ) {
            subscribe(SignInTokenCallback(activity))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards every activity result to SocialLoginManager so a provider sign-in started from
        // the buttons can finish and invoke its lambda.
        SocialLoginManager.handleActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the watcher added in initView.
        findViewById<ClearEditText>(R.id.edt_email).removeTextChangedListener(emailWatcher)
        // Detach the Facebook login callback and drop the stored login state
        SocialLoginManager.callbackManager?.let { callbackManager ->
            LoginManager.getInstance().unregisterCallback(callbackManager)
            SocialLoginManager.callbackManager = null
            SocialLoginManager.loginCallback = null
        }
        // Balances the registration made in initData.
        unregisterLocalReceiver(exitReceiver)
    }
}
