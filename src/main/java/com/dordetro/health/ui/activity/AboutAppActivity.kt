/*
 * Shows the installed version name and three tappable rows. Two rows open WebViewActivity with an
 * agreement or policy page chosen by AppConfig.language. The third asks the server for the latest
 * version. That check shows a loading indicator and posts a form request. It binds the reply to
 * this activity's lifecycle on the main thread and passes the parsed VersionInfo to
 * VersionInfoCallback.
 */
package com.dordetro.health.ui.activity

import android.widget.FrameLayout
import android.widget.TextView
import app.gallery.click.BaseMvpActivity
import app.health.callback.VersionInfoCallback
import app.media.PermissionRequester
import com.app.base.net.RxHttp
import com.app.base.ui.presenter.BasePresenter
import com.dordetro.health.R
import com.dordetro.health.been.VersionInfo
import com.rxjava.rxlife.RxLife
import app.ble.config.AppConfig
import app.util.onClick
import org.jetbrains.anko.startActivity
import app.util.DensityUtils

class AboutAppActivity : BaseMvpActivity<BasePresenter<Any>>() {

    var versionHelper: PermissionRequester? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_about_app
    }

    override fun initView() {
        //显示版本名
        val tvVersion = findViewById<TextView>(R.id.tv_version)
        // current_app_version is a format string that receives the version name as its only
        // argument.
        tvVersion.text = getString(R.string.current_app_version, DensityUtils.getVersionName(this))

        //服务条款、隐私政策
        val flTermsOfService = findViewById<FrameLayout>(R.id.fl_terms_of_service)
        // Language "cn" selects one agreement page and any other value the other; the address is
        // passed under the "web_url" extra key, so WebViewActivity has to read that same key.
        flTermsOfService.onClick {
            // 根据配置决定使用哪个服务条款链接
            val url = if (AppConfig.language == "cn") {
                "https://www.app.example/app-web/pages/share/agreement2.jsp"
            } else {
                "https://www.app.example/app-web/pages/share/agreementEnglish.jsp"
            }
            startActivity<WebViewActivity>("web_url" to url)
        }
        val flPrivacyPolicy = findViewById<FrameLayout>(R.id.fl_privacy_policy)
        // The same language rule and "web_url" key apply here, with the privacy policy pages.
        flPrivacyPolicy.onClick {
            // 根据配置决定使用哪个隐私政策链接
            val url = if (AppConfig.language == "cn") {
                "https://www.app.example/app-web/pages/share/secretPolicy2.jsp"
            } else {
                "https://www.app.example/app-web/pages/share/secretPolicyEnglish.jsp"
            }
            startActivity<WebViewActivity>("web_url" to url)
        }
        //检查升级
        val flCheckUpdate = findViewById<FrameLayout>(R.id.fl_check_update)
        flCheckUpdate.onClick {
            checkVersionUpdate()
        }
    }

    private fun checkVersionUpdate() {
        // The loading indicator is shown before the request starts, and the callback receives this
        // activity, so result handling can act on it.
        showLoading(true)
        // RxLife.asOnMain delivers the result on the main thread and ends the subscription when
        // this activity's lifecycle ends, so a late reply is not delivered to a closed screen.
        RxHttp.postForm("https://www.app.example/app-web/sfAppVersionController/getLatestVersion")
            .addParam("osType", "2")
            .addParam("appStoreName", "androidStore")
            .applyParser(VersionInfo::class.java)
            .`as`(RxLife.asOnMain(this))
            .subscribe(VersionInfoCallback(this))
    }

}
