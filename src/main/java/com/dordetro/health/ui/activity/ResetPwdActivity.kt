/*
 * Resets a password in one form: one button requests a code for the account, and another sends the
 * account, the new password and the code. AppConfig.language chooses e-mail or phone validation,
 * the endpoints, the parameter names and the type value, while only "cn" switches the labels and
 * input type to a phone number. The count-down button's start listener calls sendVerifyCode, and
 * the reset button repeats the account check on its own, so each request is guarded separately.
 * The intent's reset type selects only the title. An exit broadcast finishes the screen while its
 * receiver is registered, from initData until onDestroy.
 */
package com.dordetro.health.ui.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.InputType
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
import app.health.callback.ResetPwdCallback
import app.health.callback.ResetPwdSmsCallback
import com.app.base.net.RxHttp
import com.app.base.ui.presenter.BasePresenter
import com.dordetro.health.R
import com.dordetro.health.been.TokenInfo
import com.rxjava.rxlife.RxLife
import kotlinx.android.synthetic.main.health_activity_reset_pwd.*
import app.util.DensityUtils

class ResetPwdActivity : BaseMvpActivity<BasePresenter<Any>>() {

    /**
     * Set from the intent; 1 selects the recovery title and any other value selects the reset
     * title.
     */
    private var resetType = 0
    private var verifyCode = ""

    override fun parseIntent(intent: Intent) {
        // A missing extra yields 2, which shows the reset title.
        resetType = intent.getIntExtra("reset_pwd_type", 2)
    }

    override fun initView() {
        DensityUtils.setTransparentStatusBar(this, fl_toolbar)
        // Sizes the status bar spacer to the device's status bar height.
        v_status_bar.layoutParams.height = DensityUtils.getStatusBarHeight()
        // Only "cn" swaps to phone labels and a numeric keyboard; other languages keep the labels
        // and input type the layout defines.
        if (AppConfig.language == "cn") {
            tv_email.setText(R.string.str_tv_phone_number)
            tv_reset_pwd_desc.setText(R.string.str_tv_reset_pwd_phone_desc)
            edt_account.setHint(R.string.health_edt_hint_phone)
            edt_account.inputType = InputType.TYPE_CLASS_NUMBER
        }
        edt_new_pwd.bindPasswordToggle(toggle_pwd)
        // The count-down has already started when this listener runs, so an invalid account resets
        // it instead of leaving the timer running with no request sent.
        btn_get_verify_code.setOnStartCountDownListener {
            if (if (AppConfig.language == "en") edt_account.isEmailValid() else edt_account.isPhoneValid()) {
                sendVerifyCode()
            } else {
                btn_get_verify_code.resetCountDown()
            }
        }
        btn_reset_pwd.onClick { v ->
            verifyCode = edt_verification_code.inputText()
            // The checks run in the order account, code, new password, and the first failure stops
            // the request.
            if (if (AppConfig.language == "en") edt_account.isEmailValid() else edt_account.isPhoneValid()) {
                if (this@ResetPwdActivity.checkVerifyCode(verifyCode)) {
                    if (edt_new_pwd.isPasswordValid(true)) {
                        showLoading(false)
                        // Both branches send the same encrypted pwd and plain sms; only the
                        // endpoint and the account field name differ.
                        if (AppConfig.language == "en") {
                            RxHttp.postJson("https://www.healthapp.example/app-web/thirdPartRelate/forgetEmailPwd")
                                    .addEncryptParam("email", edt_account.inputText(), UserSession.rsaPublicKey)
                                    .addEncryptParam("pwd", edt_new_pwd.inputText(), UserSession.rsaPublicKey)
                                    .addParam("sms", verifyCode)
                                    .applyParser(TokenInfo::class.java)
                                    .`as`(RxLife.asOnMain(this@ResetPwdActivity))
                                    .subscribe(ResetPwdCallback(this@ResetPwdActivity))
                        } else {
                            RxHttp.postJson("https://www.healthapp.example/app-web/user/forgetPwd")
                                    .addEncryptParam("mobphone", edt_account.inputText(), UserSession.rsaPublicKey)
                                    .addEncryptParam("pwd", edt_new_pwd.inputText(), UserSession.rsaPublicKey)
                                    .addParam("sms", verifyCode)
                                    .applyParser(TokenInfo::class.java)
                                    .`as`(RxLife.asOnMain(this@ResetPwdActivity))
                                    .subscribe(ResetPwdCallback(this@ResetPwdActivity))
                        }
                    }
                }
            }
        }
    }

    /**
     * 发送验证码
     */
    private fun sendVerifyCode() {
        // Only runs the request when the account passes the check of its language's branch.
        if (if (AppConfig.language == "en") edt_account.isEmailValid() else edt_account.isPhoneValid()) {
            showLoading(false)
            // Both vals are assigned in each branch, so they are definitely set before the shared
            // subscribe below.
            val desc: String
            val sendVerifyCodeHttp: RxHttp
            if (AppConfig.language == "en") {
                desc = getString(R.string.text_account_verify_code_check_email)
                sendVerifyCodeHttp = RxHttp.postJson("https://www.healthapp.example/app-web/sms/emailSmsCode")
                        .addEncryptParam("email", edt_account.inputText(), UserSession.rsaPublicKey)
                        .addParam("type", "5")
            } else {
                // desc is the message handed to the callback; it differs by language just as the
                // endpoint does.
                desc = getString(R.string.text_account_verify_code_check_sms)
                sendVerifyCodeHttp = RxHttp.postJson("https://www.healthapp.example/app-web/sms/smsCode")
                        .addEncryptParam("tel", edt_account.inputText(), UserSession.rsaPublicKey)
                        .addParam("type", "3")
            }
            // The reply is parsed as Any rather than TokenInfo, and desc, chosen above per
            // language, goes to ResetPwdSmsCallback together with the activity.
            sendVerifyCodeHttp
                    .applyParser(Any::class.java)
                    .`as`(RxLife.asOnMain(this@ResetPwdActivity))
                    .subscribe(ResetPwdSmsCallback(this@ResetPwdActivity, desc))
        }
    }

    override fun initData() {
        tv_app_name.setGradientTextColor(R.color.color_btn_normal, R.color.color_btn_pressed)
        // Reads resetType, so it relies on parseIntent having stored the extra before this runs.
        if (resetType == 1) {
            tv_reset_pwd_title.setText(R.string.str_tv_pwd_back_title)
        } else {
            tv_reset_pwd_title.setText(R.string.str_tv_reset_pwd)
        }
        // Registration here is paired with the removal in onDestroy, and a received exit broadcast
        // finishes this screen.
        this.registerLocalReceiver(exitReceiver, "com.dordetro.health.action.ACTION_EXIT")
    }

    override fun onDestroy() {
        super.onDestroy()
        this.unregisterLocalReceiver(exitReceiver)
    }

    inner class ResetPwdExitReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) = finish()
    }

    /**
     * Built at construction, so it already exists when initData registers it.
     */
    private val exitReceiver = ResetPwdExitReceiver()

    override fun getLayoutId(): Int = R.layout.health_activity_reset_pwd
}
