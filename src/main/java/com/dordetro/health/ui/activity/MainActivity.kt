/*
 * Main screen with four bottom-navigation tabs that also handles app-update download and install,
 * holds a Wi-Fi lock and starts EegService. initView builds the tab fragments and their click
 * listeners. parseIntent, onNewIntent and onRestoreInstanceState each turn a tab index into
 * selectedTab and simulate a navigation click, and onSaveInstanceState writes that index back.
 * initData takes the Wi-Fi lock, posts a version check, registers the download receiver and starts
 * the service, and onDestroy releases the lock, the receiver and the helpers. Pressing back sends
 * the task to the background instead of finishing.
 */
package com.dordetro.health.ui.activity

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import androidx.fragment.app.Fragment
import com.app.base.net.RxHttp
import com.app.base.ui.presenter.BasePresenter
import com.app.base.ui.view.BottomNavItemView
import com.app.base.ui.view.BottomNavView
import com.common.base.helper.ApkInstaller
import app.media.PermissionRequester
import app.base.util.Logger
import app.gallery.click.BaseMvpActivity
import app.ui.nav.BottomNavClickListener
import app.ble.config.AppConfig
import app.social.ShareManager
import app.social.UserSession
import app.health.callback.VersionCheckCallback
import app.util.registerLocalReceiver
import app.util.runTask
import app.util.unregisterLocalReceiver
import com.dordetro.eeg.EegService
import com.dordetro.health.R
import com.dordetro.health.been.VersionInfo
import com.dordetro.health.ui.fragment.BrainHealthFragment
import com.dordetro.health.ui.fragment.DataFragment
import com.dordetro.health.ui.fragment.SettingFragment
import com.dordetro.health.ui.fragment.SleepFragment
import com.rxjava.rxlife.ObservableLife
import com.rxjava.rxlife.RxLife
import app.util.DensityUtils
import org.jetbrains.anko.startActivity

/**
 * 主页面
 */
class MainActivity : BaseMvpActivity<BasePresenter<Any>>(), BottomNavView.OnTabSelectListener {

    /**
     * Both are created lazily in installApkWithPermission and released in onDestroy.
     */
    private var permissionRequester: PermissionRequester? = null
    private var apkInstaller: ApkInstaller? = null

    /**
     * Defaults to 0, the sleep fragment, and is saved and restored under "tab_index".
     */
    private var selectedTab = 0
    private var wifiLock: WifiManager.WifiLock? = null

    private val downloadReceiver = DownloadReceiver()

    private inner class DownloadReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A missing or empty URL is ignored; any other URL starts a download without a
            // permission request, because withPermission defaults to false.
            val url = intent?.getStringExtra("download_app_url")
            if (!TextUtils.isEmpty(url)) {
                installApk(this@MainActivity, url!!)
            }
        }
    }

    companion object {
        /**
         * Static entry point that forwards to the given instance.
         */
        fun installApk(activity: MainActivity, url: String, withPermission: Boolean = false) {
            activity.installApkWithPermission(url, withPermission)
        }
    }

    /**
     * Records the position and returns true in every case.
     */
    override fun onTabSelected(navItemView: BottomNavItemView, position: Int, withFragment: Fragment): Boolean {
        selectedTab = position
        return true
    }

    override fun parseIntent(intent: Intent) {
        // With "login" set, the token is cleared and a login screen is opened: language "cn" goes
        // to LoginActivity and any other value to SignInActivity; the tab check below still runs
        // after finish.
        val isLogin = intent.getBooleanExtra("login", false)
        if (isLogin) {
            UserSession.setTokenInfo(null)

            if (AppConfig.language == "cn") {
                startActivity<LoginActivity>()
            } else {
                startActivity<SignInActivity>()
            }
            finish()
        }
        // -1 means no tab was requested; for example, tab_index 2 selects DataFragment.
        val tabIndex = intent.getIntExtra("tab_index", -1)
        if (tabIndex != -1) {
            selectedTab = tabIndex
            findViewById<BottomNavView>(R.id.bottom_nav_view).performItemClick(selectedTab)
        }
    }

    override fun initView() {
        DensityUtils.setTransparentStatusBar(this, null)
        val navView = findViewById<BottomNavView>(R.id.bottom_nav_view)
        val fm = supportFragmentManager

        // Array order fixes the tab positions 0 to 3; the nav view needs at least four
        // BottomNavItemView children, or the cast fails.
        val fragments = arrayOf<Fragment>(SleepFragment(), BrainHealthFragment(), DataFragment(), SettingFragment())
        navView.fragments = fragments
        for (i in fragments.indices) {
            val item = navView.getChildAt(i) as BottomNavItemView
            item.setOnClickListener(BottomNavClickListener(item, i, fragments[i], navView, this, R.id.fl_container, fm))
        }
        // 通过代码模拟点击item
        findViewById<BottomNavView>(R.id.bottom_nav_view).performItemClick(selectedTab)
    }

    fun installApkWithPermission(url: String, withPermission: Boolean) {
        // A single installer is kept, so the download it started is the one installed later in
        // onActivityResult.
        if (apkInstaller == null) {
            apkInstaller = ApkInstaller(this, "KangSleep.apk")
        }
        if (withPermission) {
            if (permissionRequester == null) {
                permissionRequester = PermissionRequester(this)
            }
            // With withPermission set, the download starts in runTask only inside the
            // storage-permission callback; otherwise it starts at once.
            permissionRequester!!.request(PermissionRequester.PermissionCallback {
                runTask {
                    apkInstaller!!.download(url)
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        } else {
            runTask {
                apkInstaller!!.download(url)
            }
        }
    }

    override fun initData() {
        // 获取wifi锁
        wifiLock = (applicationContext.getSystemService(WIFI_SERVICE) as WifiManager?)?.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "brainUp-wifiLock")
        // Held from initData until onDestroy; if WifiManager is unavailable the lock is null and
        // both calls are skipped.
        wifiLock?.acquire()

        // The version reply is parsed into VersionInfo, delivered on the main thread bound to this
        // activity's lifecycle, and handled by VersionCheckCallback.
        RxHttp.postForm("https://www.health-app.example/app-web/sfAppVersionController/getLatestVersion")
            .addParam("osType", "2").addParam("appStoreName", "androidStore").applyParser(VersionInfo::class.java)
            .`as`<ObservableLife<VersionInfo>>(RxLife.asOnMain<VersionInfo>(this)).subscribe(VersionCheckCallback(this))
        registerLocalReceiver(downloadReceiver, "com.dordetro.health.action.ACTION_DOWNLOAD_APP")
        // Started here, with no matching stop in this class.
        startService(Intent(this, EegService::class.java))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        ShareManager.onActivityResult(this, requestCode, resultCode, data)
        val installer = apkInstaller
        // Installs only when an installer exists, the request code is the install-permission
        // request and the result is OK; every result still goes to ShareManager first.
        if (installer != null && requestCode == ApkInstaller.REQUEST_INSTALL_PERMISSION) {
            if (resultCode == Activity.RESULT_OK) {
                Logger.log("a", "onActivityResult:" + (data?.toString() ?: "null"))
                installer.install()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterLocalReceiver(downloadReceiver)
        ShareManager.release(this)
        permissionRequester?.release()
        apkInstaller?.release()
        wifiLock?.release()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // 按返回键时，不销毁MainActivity
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The activity, its fragments and the Wi-Fi lock stay alive; returning true consumes
            // the back press.
            moveTaskToBack(true)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let {
            // An intent delivered to the running instance goes through the same login and tab
            // handling.
            parseIntent(it)
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Reads the index written in onSaveInstanceState and reselects that tab.
        val tabIndex = savedInstanceState.getInt("tab_index", -1)
        if (tabIndex != -1) {
            selectedTab = tabIndex
            findViewById<BottomNavView>(R.id.bottom_nav_view).performItemClick(selectedTab)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Written before the super call saves the bundle.
        outState.putInt("tab_index", selectedTab)
        super.onSaveInstanceState(outState)
        Logger.debug("*debug log* MainActivity --> onSaveInstanceState")
    }

    override fun getLayoutId() = R.layout.activity_main
}
