/*
 * Signs in with a phone number and password. initView wires the sign-in button to loginByPhone,
 * the forgotten-password link to ResetPwdActivity, and the password field to its toggle view.
 * loginByPhone checks both fields and posts the credentials. A "0000" result code stores the
 * returned token in UserSession, opens MainActivity and finishes the hosting activity; any other
 * code shows the server message as a toast.
 */
package com.dordetro.health.ui.fragment

import android.view.View
import android.widget.Toast
import app.util.bindPasswordToggle
import app.util.isPasswordValid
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
import com.dordetro.health.ui.activity.ResetPwdActivity
import com.rxjava.rxlife.RxLife
import kotlinx.android.synthetic.main.layout_login_by_phone.*
import network.observer.HttpResultObserver
import app.social.UserSession
import org.jetbrains.anko.support.v4.startActivity

class LoginPhoneFragment : BaseFragment<BasePresenter<Any?>>() {

    override fun initView(view: View) {
        btn_sign_in.onClick {
            loginByPhone()
        }
        tv_forget_password.onClick {
            // Starts ResetPwdActivity with the intent extra reset_pwd_type set to 1.
            startActivity<ResetPwdActivity>("reset_pwd_type" to 1)
        }
        edt_password.bindPasswordToggle(toggle_pwd)
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_login_by_phone
    }

    /**
     * 手机+密码方式登录
     */
    private fun loginByPhone() {

        // Because of &&, the password is checked only when the phone passes, and nothing is sent
        // unless both checks succeed.
        if (edt_phone.isPhoneValid() &&
            edt_password.isPasswordValid(false)
        ) {
            setLoadingVisible(false)

            // The phone number and password are each encrypted with UserSession.rsaPublicKey,
            // while loginType goes as a plain "1". The reply is parsed into TokenInfo and, through
            // RxLife.asOnMain, delivered on the main thread and tied to this fragment's lifecycle.
            RxHttp.postJson("https://api.health-app.example/app-web/user/login")
                .addEncryptParam("mobphone", edt_phone.inputText(), UserSession.rsaPublicKey)
                .addEncryptParam("pwd", edt_password.inputText(), UserSession.rsaPublicKey)
                .addParam("loginType", "1")
                .applyParser(TokenInfo::class.java)
                .`as`(RxLife.asOnMain(this))
                .subscribe(object : HttpResultObserver<TokenInfo>() {
                    override fun handleResult(httpResult: HttpResult<TokenInfo>) {
                        // The loading state set before the request is cleared first, so it ends on
                        // both the success and the failure branch.
                        hideLoading()
                        if (httpResult.code == "0000") {
                            // The token is stored before MainActivity starts, and finishing the
                            // activity keeps this login screen off the back stack.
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
