/*
 * Signs in with a phone number and an SMS verification code. initView registers three triggers:
 * the countdown button requests a code, while the sign-in button and a completed code entry both
 * run loginBySms. A code request checks the phone first. The countdown is reset when the phone is
 * invalid or the server returns anything but "0000", so the user can ask again. loginBySms checks
 * the phone and code and posts them. On success it clears the code input, stores the token in
 * UserSession, opens MainActivity and finishes the host activity.
 */
package com.dordetro.health.ui.fragment

import android.view.View
import android.widget.Toast
import app.util.checkVerifyCode
import app.util.isPhoneValid
import app.util.onClick
import app.util.inputText
import app.ui.fragment.BaseFragment
import com.app.base.net.HttpResult
import com.app.base.net.RxHttp
import com.app.base.ui.presenter.BasePresenter
import com.dordetro.health.R
import com.dordetro.health.been.TokenInfo
import com.dordetro.health.ui.activity.MainActivity
import com.rxjava.rxlife.RxLife
import kotlinx.android.synthetic.main.layout_login_by_sms.*
import network.observer.HttpResultObserver
import app.social.UserSession
import org.jetbrains.anko.support.v4.startActivity

/**
 * 手机+验证码方式登录
 */
class LoginSmsFragment : BaseFragment<BasePresenter<Any?>>() {

    override fun initView(view: View) {

        btn_sign_in.onClick {
            loginBySms()
        }

        // This runs when the countdown starts, so the countdown is already running before the
        // phone is checked. Calling resetCountDown is how an invalid number or a failed send is
        // undone.
        btn_get_verify_code.setOnStartCountDownListener {
            if (!edt_phone.isPhoneValid()) {
                // 重置状态 count down
                btn_get_verify_code.resetCountDown()
            } else {
                // The phone is encrypted with UserSession.rsaPublicKey and type goes as a plain
                // "1". The reply is parsed as TokenInfo, but only its code and msg are read here.
                RxHttp.postJson("https://api.health-app.example/app-web/sms/smsCode")
                    .addEncryptParam("tel", edt_phone.inputText(), UserSession.rsaPublicKey)
                    .addParam("type", "1")
                    .applyParser(TokenInfo::class.java)
                    .`as`(RxLife.asOnMain(this))
                    .subscribe(object : HttpResultObserver<TokenInfo>() {
                        override fun handleResult(httpResult: HttpResult<TokenInfo>) {
                            if (httpResult.code == "0000") {
                                // On success, focus moves to the code entry so the received code
                                // can be typed straight away.
                                auth_code_input_view.requestFocus()
                                Toast.makeText(requireActivity(), getString(R.string.authcode_send), Toast.LENGTH_SHORT).show()
                            } else {
                                Toast.makeText(requireActivity(), httpResult.msg, Toast.LENGTH_SHORT).show()
                                btn_get_verify_code.resetCountDown()
                            }
                        }
                    })
            }
        }
        // When the code entry is filled, sign-in runs without a button press, so loginBySms is
        // reached from two places.
        auth_code_input_view.setInputCompleteListener {
            loginBySms()
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.layout_login_by_sms
    }

    /**
     * 手机+验证码方式登录
     */
    private fun loginBySms() {

        if (edt_phone.isPhoneValid()) {
            // The entered code is read from the input view and must pass checkVerifyCode on
            // callbacks, which has to be set by now, before any request is made.
            val verifyCode = auth_code_input_view.inputNumber
            if (callbacks!!.checkVerifyCode(verifyCode)) {
                setLoadingVisible(false)

                // The phone number is encrypted, but the code goes as a plain sendms parameter.
                // The same URL as the password login is used, with loginType "2" instead of "1".
                RxHttp.postJson("https://api.health-app.example/app-web/user/login")
                    .addEncryptParam("mobphone", edt_phone.inputText(), UserSession.rsaPublicKey)
                    .addParam("sendms", verifyCode)
                    .addParam("loginType", "2")
                    .applyParser(TokenInfo::class.java)
                    .`as`(RxLife.asOnMain(this))
                    .subscribe(object : HttpResultObserver<TokenInfo>() {
                        override fun handleResult(httpResult: HttpResult<TokenInfo>) {
                            // Loading is cleared before the result code is checked, so it ends on
                            // both outcomes.
                            hideLoading()
                            if (httpResult.code == "0000") {
                                // The code entry is cleared only on success; on failure the
                                // entered code stays and only the message is shown.
                                auth_code_input_view.clear()
                                UserSession.setTokenInfo(httpResult.data)
                                startActivity<MainActivity>()
                                activity?.finish()
                            } else {
                                // 简单错误处理用toast提示
                                Toast.makeText(requireActivity(), httpResult.msg, Toast.LENGTH_SHORT).show()
                            }
                        }
                    })
            }
        }
    }

}
