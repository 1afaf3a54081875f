/*
 * Drives a sign-up form that moves through two stages kept in the step field. In stage 1 the
 * button validates the account and password and requests a code. In stage 2 it sends that code
 * with the encrypted credentials. AppConfig.language picks the e-mail or phone check, the endpoint
 * and the parameter names at each request. The activity is handed to the code request's callback,
 * and showCodeStep switches the view and sets step to 2, so the registration branch runs only
 * after that call. A local exit broadcast closes the screen while it is registered, from initData
 * until onDestroy.
 */
package com.dordetro.health.ui.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.gallery.click.BaseMvpActivity
import app.util.bindPasswordToggle
import app.util.isEmailValid
import app.util.isPasswordValid
import app.util.isPhoneValid
import app.util.checkVerifyCode
import app.util.inputText
import app.util.onClick
import app.util.registerLocalReceiver
import app.util.setGradientTextColor
import app.util.unregisterLocalReceiver
import app.ble.config.AppConfig
import app.social.UserSession
import app.health.callback.RegisterCodeCallback
import app.health.callback.RegisterLoginCallback
import com.app.base.net.RxHttp
import com.app.base.ui.presenter.BasePresenter
import com.dordetro.health.R
import com.dordetro.health.been.TokenInfo
import com.rxjava.rxlife.RxLife
import kotlinx.android.synthetic.main.health_activity_register.*
import app.util.DensityUtils

/**
 * Two-step sign-up on one screen. Step 1 checks the phone and password and requests an SMS code.
 * Step 2 sends the code with the encrypted phone and password. The language "en" signs up by
 * e-mail instead, the way ResetPwdActivity resets by e-mail.
 */
class RegisterActivity : BaseMvpActivity<BasePresenter<Any>>() {

    // 1: 填写手机号和密码, 2: 填写验证码
    private var step = 1
    /**
     * Holds the last code read from the code input; it is only set and used in step 2.
     */
    private var smsCode = ""

    override fun initView() {
        DensityUtils.setTransparentStatusBar(this, ll_toolbar)
        if (AppConfig.language == "en") edt_phone.setHint(R.string.health_edt_hint_email)
        edt_password.bindPasswordToggle(toggle_pwd)
        this.btn_sign_up.onClick { v ->
            if (step == 1) {
                // Validation is chosen by language: e-mail format for "en", phone format for any
                // other value.
                if (if (AppConfig.language == "en") edt_phone.isEmailValid() else edt_phone.isPhoneValid()) {
                    // Failing either check sends nothing and leaves step at 1.
                    if (edt_password.isPasswordValid(true)) {
                        showLoading(true)
                        // The code request uses type "2", or for "en" an e-mail code with type "4".
                        // The account is RSA-encrypted with the session public key.
                        RxHttp.postJson(if (AppConfig.language == "en") "https://www.healthapp.example/app-web/sms/emailSmsCode"
                                else "https://www.healthapp.example/app-web/sms/smsCode")
                                .addEncryptParam(if (AppConfig.language == "en") "email" else "tel", edt_phone.inputText(), UserSession.rsaPublicKey)
                                .addParam("type", if (AppConfig.language == "en") "4" else "2")
                                .applyParser(TokenInfo::class.java)
                                .`as`(RxLife.asOnMain(this@RegisterActivity))
                                .subscribe(RegisterCodeCallback(this@RegisterActivity))
                    }
                }
            } else {
                // The code is re-read on each press, so a corrected entry replaces the earlier
                // value.
                smsCode = auth_code_input_view.inputNumber
                // Only a code that passes checkVerifyCode is sent; the account and password are
                // read again from their fields, so edits made after step 1 go into the
                // registration.
                if (this@RegisterActivity.checkVerifyCode(smsCode)) {
                    showLoading(false)
                    RxHttp.postJson(if (AppConfig.language == "en") "https://www.healthapp.example/app-web/thirdPartRelate/emailRegist"
                            else "https://www.healthapp.example/app-web/user/regist")
                            .addEncryptParam(if (AppConfig.language == "en") "email" else "mobphone", edt_phone.inputText(), UserSession.rsaPublicKey)
                            .addEncryptParam("pwd", edt_password.inputText(), UserSession.rsaPublicKey)
                            .addParam("sms", smsCode)
                            .applyParser(TokenInfo::class.java)
                            .`as`(RxLife.asOnMain(this@RegisterActivity))
                            .subscribe(RegisterLoginCallback(this@RegisterActivity))
                }
            }
        }
    }

    override fun initData() {
        tv_sign_up.setGradientTextColor(R.color.color_btn_normal, R.color.color_btn_pressed)
        tv_app_name.setGradientTextColor(R.color.color_btn_normal, R.color.color_btn_pressed)
        // Registration here is paired with the removal in onDestroy.
        this.registerLocalReceiver(exitReceiver, "com.dordetro.health.action.ACTION_EXIT")
    }

    override fun onDestroy() {
        super.onDestroy()
        this.unregisterLocalReceiver(exitReceiver)
    }

    /**
     * Moves the screen to code entry; nothing in this class calls it, so step becomes 2 only when
     * other code does.
     */
    fun showCodeStep() {
        viewSwitcher.showNext()
        btn_sign_up.setText(R.string.str_complete)
        val phone = edt_phone.inputText()
        tv_desc.text = if (AppConfig.language == "en") getString(R.string.text_account_verify_code_check_email)
                else getString(R.string.str_tv_sms_code_desc, phone.substring(0, 3), phone.substring(7, phone.length))
        // Set last so the next button press takes the registration branch.
        step = 2
    }

    inner class RegisterExitReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) = finish()
    }

    /**
     * Created with the activity, so it already exists when initData registers it.
     */
    private val exitReceiver = RegisterExitReceiver()

    override fun getLayoutId(): Int = R.layout.health_activity_register
}
