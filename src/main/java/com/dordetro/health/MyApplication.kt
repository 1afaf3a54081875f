/*
 * Sets up process-wide services when the app starts: RxHttp request and response hooks, the RxJava
 * error handler, Umeng analytics and push, a process lifecycle observer, and the NordeZaBinder
 * wiring. onCreate stores the current locales string in AppConfig.language. onConfigurationChanged
 * then compares the locales string against that stored value. When the value differs, it clears
 * the token and broadcasts the exit action.
 */
package com.dordetro.health

import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import androidx.lifecycle.ProcessLifecycleOwner
import com.app.base.net.RxHttpPlugins
import com.dordetro.health.comn.observer.AppLifecycleObserver
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.message.PushAgent
import app.base.AppContext
import app.base.BaseApplication
import app.base.util.Logger
import app.network.MainActivityPredicate
import app.network.ErrorReporter
import app.network.HeaderInterceptor
import app.network.TokenRefreshInterceptor
import app.network.BleStatusReporter
import app.ble.config.AppConfig
import app.social.PushManager
import app.social.PushRegisterCallback
import app.social.SettingManager
import app.social.UserSession
import app.eeg.transform.RedisTransform
import app.nordeza.NordeZaBinder
import app.ble.transport.BleTransport
import app.util.HexUtils
import app.util.DensityUtils
import app.util.sendLocalBroadcast

class MyApplication : BaseApplication() {

    @JvmField
    val lock = Any()

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The locales string comes from the active language's resources, so it marks which
        // language set is in use.
        val locale: String = getString(R.string.locales)
        if (AppConfig.language != locale) {
            AppConfig.language = locale
            // A language change ends the session. If the string is unchanged, nothing happens.
            UserSession.setTokenInfo(null)
            sendLocalBroadcast(Intent("com.dordetro.health.action.ACTION_EXIT"))
        }
    }

    override fun onCreate() {
        super.onCreate()
        // sharedPreferences initialization
        DensityUtils.sharedPreferences = AppContext.application.getSharedPreferences("brainUp", MODE_PRIVATE)
        // 收起日志
        Logger.enabled = false

        // 注册事件拦截器
        RxHttpPlugins.setRequestFunc(HeaderInterceptor.instance)
        // Both RxHttp hooks are set in onCreate, so requests made after this go through them.
        RxHttpPlugins.setResponseFunc(TokenRefreshInterceptor(this))
        // Without a handler, RxJava rethrows undeliverable errors on the current thread. This hook
        // sends them to ErrorReporter instead.
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(ErrorReporter(this))

        // 初始化友盟配置
        val applicationInfo =
            packageManager.
                getApplicationInfo(packageName, PackageManager.GET_META_DATA)
        // metaData is null when the manifest declares no meta-data. Umeng init is then skipped,
        // but the two calls after this block still run.
        if (applicationInfo.metaData != null) {
            val umAppKey: String? = applicationInfo.metaData.getString("UMENG_APPKEY")
            val umAppSecret: String? = applicationInfo.metaData.getString("UMENG_MESSAGE_SECRET")
            val umChannel: String? = applicationInfo.metaData.getString("UMENG_CHANNEL")
            Logger.log("UMManager --> appKey=$umAppKey, appSecret=***, channel=$umChannel")
            // Any of the three values is null if its key is missing from the manifest.
            UMConfigure.init(applicationContext, umAppKey, umChannel, UMConfigure.DEVICE_TYPE_PHONE, umAppSecret)
        }
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        UMConfigure.setLogEnabled(false)

        // 没开启消息通知时不需要注册
        // Push registration runs only when notifications were enabled at launch; turning them on
        // later does nothing here.
        if (SettingManager.settings.msgNotification) {
            val pushAgent: PushAgent = PushAgent.getInstance(applicationContext)
            // PushManager.pushAgent is assigned only on this branch.
            PushManager.pushAgent = pushAgent
            pushAgent.register(PushRegisterCallback())
        }

        // 更新当前语言环境
        // Seeds AppConfig.language so onConfigurationChanged compares against the locale at startup.
        AppConfig.language = getString(R.string.locales)

        // 注册应用在前后台的生命周期监听
        // The observer sees process-wide foreground and background changes, not single activities.
        ProcessLifecycleOwner.get().lifecycle.addObserver(AppLifecycleObserver())

        NordeZaBinder.activityFilter = MainActivityPredicate
        NordeZaBinder.sdkListener = BleStatusReporter
        // autoConnectDevice is read once here, so later changes to that setting do not reach this
        // transport.
        NordeZaBinder.bluetoothApi = BleTransport("BrainUp", SettingManager.settings.autoConnectDevice)
        NordeZaBinder.transform = RedisTransform()
    }
}
