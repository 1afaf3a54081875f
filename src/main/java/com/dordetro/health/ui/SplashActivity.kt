/*
 * Decides where each launch goes and shows a first-run guide before that. On first run, two banner
 * views show pages: one of background images and one of title and body text. When the text banner
 * reaches its last page, a privacy dialog opens. Accepting routes on and declining closes the
 * screen. Later runs skip straight to routing. Every run that reaches the guide check also starts
 * a public key request whose result goes to PublicKeyCallback. Routing opens a login or main
 * screen based on the stored access token, then marks the guide as seen.
 */
package com.dordetro.health.ui

import android.content.DialogInterface
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.gallery.click.BaseMvpActivity
import app.keys.PublicKeyCallback
import app.sleep.element.ui.PrivacyDialog
import app.social.UserSession
import com.app.base.net.RxHttp
import com.app.base.ui.presenter.BasePresenter
import com.app.base.ui.view.banner.BannerView
import com.dordetro.health.R
import com.dordetro.health.been.PublicKey
import com.dordetro.health.ui.activity.LoginActivity
import com.dordetro.health.ui.activity.MainActivity
import com.dordetro.health.ui.activity.SignInActivity
import app.ble.config.AppConfig
import org.jetbrains.anko.startActivity
import app.util.DensityUtils

class SplashActivity : BaseMvpActivity<BasePresenter<Any>>() {
    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun initView() {
        // This check comes first, so a launch onto an existing task closes this screen without
        // repeating the key request or the guide; the return skips the rest of initView.
        if (!isTaskRoot) {
            // 不是任务栈的根时直接关闭
            finish()
            return
        }

        //适配状态栏
        DensityUtils.setTransparentStatusBar(this, null)
        
        // 获取公钥
        RxHttp.get("https://www.app.example/app-web/api/aes/public-key")
            .applyParser(PublicKey::class.java)
            .subscribe(PublicKeyCallback())

        // The "installed" flag defaults to false, so the guide appears until navigateToNextPage
        // stores true, and that method is the only place here that sets it.
        if (!DensityUtils.getBoolean("installed", false)) {
            //轮播
            val bannerBackground: BannerView = findViewById(R.id.banner_guide_background)
            // Background pages are raw drawable ids, which the background adapter below reads back
            // as numbers.
            bannerBackground.setData(
                listOf(
                    R.drawable.launch1,
                    R.drawable.launch2,
                    R.drawable.launch3
                )
            )
            val bannerForeground: BannerView = findViewById(R.id.banner_guide_foreground)
            // Foreground pages use the banner_guide_page layout, one page per title string id, and
            // the adapter picks the body text from that title.
            bannerForeground.setData(
                R.layout.banner_guide_page, listOf(
                    R.string.splash_title_1, R.string.splash_title_2, R.string.splash_title_3
                )
            )


            bannerBackground.setBannerAdapter(object : BannerView.BannerAdapter() {
                override fun bindBannerItem(view: View, data: Any, position: Int) {
                    val imageView = view as ImageView
                    imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                    // data is one of the drawable ids listed above, so the cast to Number holds
                    // for those entries.
                    imageView.setImageResource((data as Number).toInt())
                }
            })
            bannerForeground.setBannerAdapter(object : BannerView.BannerAdapter() {
                override fun bindBannerItem(view: View, data: Any, position: Int) {
                    val titleId = (data as Number).toInt()
                    // Each of the three title ids maps to exactly one body id; any other id leaves
                    // tv_body as it was and only sets the title.
                    when (titleId) {
                        R.string.splash_title_1 -> {
                            view.findViewById<TextView>(R.id.tv_body).setText(R.string.splash_body_1)
                        }
                        R.string.splash_title_2 -> {
                            view.findViewById<TextView>(R.id.tv_body).setText(R.string.splash_body_2)
                        }
                        R.string.splash_title_3 -> {
                            view.findViewById<TextView>(R.id.tv_body).setText(R.string.splash_body_3)
                        }
                    }
                    view.findViewById<TextView>(R.id.tv_title).setText(titleId)
                }
            })
            // Only the foreground banner ends the guide. The dialog's first listener continues to
            // navigateToNextPage, and the second just finishes without saving the flag, so the
            // guide shows again on the next launch.
            bannerForeground.onLastPageListener =
                BannerView.OnLastPageListener {
                    PrivacyDialog(this@SplashActivity,
                        DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int -> navigateToNextPage() },
                        DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int -> finish() }
                    ).show()
                }
        } else {
            navigateToNextPage()
        }
    }

    private fun navigateToNextPage() {
        // TextUtils.isEmpty treats a null or empty access token as no session; then language "cn"
        // opens LoginActivity and any other value opens SignInActivity.
        if (TextUtils.isEmpty(UserSession.tokenInfo!!.accessToken)) {
            // 根据配置决定使用哪个登录方式
            if (AppConfig.language == "cn") {
                startActivity<LoginActivity>()
            } else {
                startActivity<SignInActivity>()
            }
        } else {
            startActivity<MainActivity>()
        }

        // 第一次启动后，就不显示引导页了
        DensityUtils.putBoolean("installed", true)
        // The flag is stored whichever screen was started, and finishing keeps this screen out of
        // the back stack.
        finish()
    }

    override fun initData() {
        
    }
}
