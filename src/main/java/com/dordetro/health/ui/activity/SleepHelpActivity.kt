/*
 * Runs a sleep-aid session screen that ties an EEG service connection, two music players and
 * several network requests together. Binding the service in initData leads, once the service is
 * ready or reports status 8, to startSleepSession, which starts a one-second timer, plays the
 * intro animation and requests a background music URL. Music playback and a 120-second polling
 * loop share musicStartTime, lastPlayTime and countdownDisposable: a guide track starts polling
 * when it finishes, and onSleepInfo turns a status result into looping sleep music or a stop. A
 * looping silent track plays whenever the real music is paused. Ending a session goes through the
 * feedback dialog and then submitSleepFeedback or onFeedbackDismissed.
 */
package com.dordetro.health.ui.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.media.MediaPlayer
import android.os.Build
import android.os.IBinder
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.Toast

import androidx.core.app.NotificationCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope

import com.app.base.net.RxHttp
import com.app.base.ui.presenter.BasePresenter
import com.dordetro.eeg.EegService
import com.dordetro.health.R
import com.dordetro.health.been.SleepElementInfo
import com.dordetro.health.been.SleepHelpInfo
import com.dordetro.health.been.SleepHelpStatus
import com.rxjava.rxlife.RxLife

import app.base.AppContext
import app.media.MusicPlayer
import app.media.MusicPlayerErrorListener
import app.media.VolumeReceiver
import app.gallery.click.BaseMvpActivity
import app.base.util.DateUtils
import app.base.util.DialogFactory
import app.base.util.Logger
import app.nordeza.NordeZaBinder
import app.nordeza.NordeZaCallback
import app.ble.config.AppConfig
import app.social.MonitorPointManager
import app.social.SettingManager
import telephony.CallStateListener
import app.health.callback.SleepFeedbackCallback
import app.health.callback.SleepHelpEegCoroutine
import app.health.callback.SleepHelpInfoCallback
import app.health.callback.SleepHelpStatusCallback
import app.health.callback.SleepHelpUrlCallback
import app.health.callback.SleepMusicDelayFunction
import app.health.callback.SleepTimerConsumer
import app.health.callback.ErrorLogConsumer
import app.sleep.element.ui.SleepElementDialog
import app.util.onClick
import app.util.registerLocalReceiver
import app.util.unregisterLocalReceiver
import app.util.DensityUtils
import app.retry.launchSafely
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.ac_sleep_help.*
import kotlinx.coroutines.launch
import org.jetbrains.anko.startActivity

import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Back key presses are consumed in onKeyDown, so the stop button's dialogs are the shown way for
 * the user to close this screen.
 */
class SleepHelpActivity : BaseMvpActivity<BasePresenter<Any>>() {

    /** 开始助眠的时间（毫秒），0 表示尚未开始 */
    var sleepStartTime: Long = 0L

    /**
     * Stamped in playMusic when looping sleep music is set up; scheduleSleepMusic subtracts it
     * from lastPlayTime to see how much of the current 120-second poll period had passed.
     */
    private var musicStartTime: Long = 0L
    /**
     * Set only when the user stops music by hand. While it is 0, or older than musicStartTime, the
     * difference in scheduleSleepMusic is zero or negative and the first poll fires at once.
     */
    private var lastPlayTime: Long = 0L

    /** 定时播放助眠音乐的计时器 */
    private var countdownDisposable: Disposable? = null

    /**
     * Assigned in initData and read in onDestroy, so initData must have run before the activity is
     * destroyed.
     */
    private lateinit var telephonyManager: TelephonyManager

    /**
     * Null until onServiceConnected. The click handlers go ahead when it is null and only block
     * when a bound service reports it is not ready.
     */
    var eegService: EegService? = null

    /**
     * musicPlayer carries the guide or sleep music loaded from a URL; silentPlayer loops a raw
     * silent track and is started and paused opposite to it.
     */
    private val musicPlayer = MusicPlayer()
    private val silentPlayer = MusicPlayer()
    /**
     * Registered for call-state events in initData and removed with LISTEN_NONE in onDestroy.
     */
    private val phoneStateListener = CallStateListener("SleepHelpActivity")

    private val eegCallback = EegCallback()
    private val eegConnection = EegServiceConnection()
    private val foregroundReceiver = ForegroundReceiver()

    /**
     * Shared by every playMusic call: once the track is prepared it starts, the silent track
     * pauses and the button switches to the stop icon.
     */
    private val preparedListener = MediaPlayer.OnPreparedListener {
        musicPlayer.start()
        silentPlayer.pause()
        Logger.d("开始播放音乐，时长：${musicPlayer.duration}")
        iv_play_music.setImageResource(R.drawable.bt_sleep_help_stop)
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_sleep_help
    }

    override fun initView() {
        DensityUtils.setTransparentStatusBar(this, null)
        v_status_bar.layoutParams.height = DensityUtils.getStatusBarHeight()

        // Taps are ignored while a bound service reports not ready.
        btn_stop_sleep_help.onClick {
            val eegService = eegService
            if (eegService != null && !eegService.connectIfReady()) {
                return@onClick
            }

            val currentTime = System.currentTimeMillis()
            // Sessions under 10 minutes, or not started yet (sleepStartTime still 0), are not asked
            // for feedback. Confirming just closes the page.
            if (sleepStartTime == 0L || (currentTime - sleepStartTime) < 10 * 60 * 1000) {
                val message = getString(R.string.text_sleep_time_less_than_10_minutes_hint)
                DialogFactory.showDialog(
                    content = message,
                    positiveText = getString(R.string.text_ok),
                    onPositiveClickListener = DialogInterface.OnClickListener { _, _ ->
                        finish()
                    },
                    negativeText = getString(R.string.text_cancel)
                )
                return@onClick
            }

            // 弹出反馈弹窗
            SleepElementDialog(this@SleepHelpActivity, object : SleepElementDialog.OnSubmitListener {
                override fun onSubmit(selectElements: List<SleepElementInfo>, dialog: DialogInterface) {
                    if (selectElements.isNotEmpty()) {
                        val elementIds = selectElements.map { it.id }
                        submitSleepFeedback(elementIds, dialog)
                    } else {
                        // 未选择任何元素，跳过反馈保存，直接进入状态判定
                        onFeedbackDismissed(dialog)
                    }
                }
            }).show()
        }

        iv_play_music.onClick {
            val eegService = eegService
            if (eegService != null && !eegService.connectIfReady()) {
                return@onClick
            }
            if (musicPlayer.player?.isPlaying == true) {
                // 用户手动停止，停止定时器
                lastPlayTime = System.currentTimeMillis()
                stopMusic()
            } else {
                // 手动播放背景音
                silentPlayer.pause()
                musicPlayer.start()
                // Only looping sleep music restarts polling here; a guide track schedules polling
                // itself from its completion listener in playMusic.
                if (musicPlayer.sourcePath == "sleep_music") {
                    scheduleSleepMusic()
                }
                iv_play_music.setImageResource(R.drawable.bt_sleep_help_stop)
            }
        }

        // The text_current_lang string selects the English animation asset; any other value uses
        // the default asset.
        if (getString(R.string.text_current_lang) == "en") {
            lottie_sleep_help.setAnimation("anim_sleep_help_en.json")
        } else {
            lottie_sleep_help.setAnimation("anim_sleep_help.json")
        }
        // Both the natural end and the skip link run endSleepAnimation, so it can run twice; it
        // only sets visibilities and cancels, so a repeat leaves the same views shown.
        lottie_sleep_help.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                endSleepAnimation()
            }
        })
        tv_skip_anim.onClick {
            endSleepAnimation()
        }
    }

    override fun initData() {
        tv_time.text = DateUtils.getCurrentTime()

        // Each volume change the player reports is recorded as a volume_adjustment monitor point
        // with the new volume.
        val listener = MusicPlayer.VolumeListener {
            MonitorPointManager.record(
                "volume_adjustment",
                hashMapOf("volume" to it)
            )
        }
        if (musicPlayer.volumeListener != listener) {
            musicPlayer.volumeListener = listener
            // The receiver is registered on the application context for the system volume-changed
            // broadcast and kept on the player.
            musicPlayer.receiver =
                VolumeReceiver(musicPlayer).also {
                    AppContext.application.registerReceiver(
                        it,
                        IntentFilter("android.media.VOLUME_CHANGED_ACTION")
                    )
                }
        }

        // The silent track loops from the start; preparedListener and the play button pause it for
        // real music, and stopMusic starts it again.
        val afd = resources.openRawResourceFd(R.raw.silent)
        silentPlayer.play(afd)
        silentPlayer.player?.isLooping = true
        telephonyManager =
            (getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).apply {
                listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)
            }
        // Binding leads to onServiceConnected, which can start the session straight away when the
        // service is ready.
        NordeZaBinder.instance.bindNordeZaService(this, eegConnection, null)
        registerLocalReceiver(foregroundReceiver, "com.dordetro.health.action.ACTION_SET_FOREGROUND_SERVICE")

        // The welcome dialog appears until the sleepHelpSettings flag is set; the no-more-setting
        // button only dismisses it, the to-set button opens SleepHelpSettingsActivity.
        if (!SettingManager.settings.sleepHelpSettings) {
            DialogFactory.showDialog(
                this,
                getString(R.string.text_welcome),
                getString(R.string.text_to_set_desc),
                false,
                getString(R.string.text_no_more_setting),
                DismissListener,
                getString(R.string.text_to_set),
                DialogInterface.OnClickListener { _, _ ->
                    startActivity<SleepHelpSettingsActivity>()
                }
            )
        }
    }

    /**
     * Runs at most once per activity: after sleepStartTime is set, later calls from onStatus or
     * onServiceConnected do nothing.
     */
    fun startSleepSession() {
        if (sleepStartTime == 0L) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            // The interval emits at once and then every second; it goes into disposables rather
            // than countdownDisposable, so stopMusic does not end it.
            val disposable = Observable.interval(0, 1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    SleepTimerConsumer(this),
                    ErrorLogConsumer
                )
            disposable?.let(disposables::add)
            sleepStartTime = System.currentTimeMillis()
            fl_music.visibility = View.INVISIBLE
            lottie_sleep_help.visibility = View.VISIBLE
            lottie_sleep_help.playAnimation()
            (RxHttp.get("https://www.sleepaid.example/aid-web/sleepAid/getUserBackGoundMusic")
                .applyParser(String::class.java)
                .`as`(RxLife.asOnMain(this)))
                .subscribe(SleepHelpUrlCallback(this))
        }
    }

    /**
     * 启动定时播放助眠音乐的循环
     */
    fun scheduleSleepMusic() {
        // Example: music set up at t=0 and stopped by hand at t=50 s gives leftTime 50000 and
        // initialDelay 70000, so the first poll waits out the 70 s left in that cycle.
        val leftTime = lastPlayTime - musicStartTime
        val initialDelay = if (leftTime > 0) 120000L - leftTime else 0L

        // Disposing any earlier loop first keeps only one polling loop alive; false leaves the
        // players and the icon untouched.
        stopMusic(false)

        // Every 120 s the mapping function turns the tick into a new status request, and the
        // result is handled in onSleepInfo. RxLife ties the subscription to this activity, so it
        // ends with the activity; it is kept in countdownDisposable, so stopMusic ends it too.
        Observable.interval(initialDelay, 120000L, TimeUnit.MILLISECONDS)
            .flatMap(SleepMusicDelayFunction(this))
            .doOnSubscribe { countdownDisposable = it }
            .`as`(RxLife.asOnMain(this))
            .subscribe(SleepHelpInfoCallback(this))
    }

    /**
     * changeUi=false only ends polling; true also pauses the music, resumes the silent track and
     * shows the play icon.
     */
    fun stopMusic(changeUi: Boolean = true) {
        if (changeUi) {
            iv_play_music.setImageResource(R.drawable.bt_sleep_help_play)
            musicPlayer.pause()
            silentPlayer.start()
        }
        countdownDisposable?.dispose()
        countdownDisposable = null
    }

    /**
     * A null or empty url returns before the current track is touched, so whatever is playing
     * keeps playing.
     */
    fun playMusic(url: String?, isGuide: Boolean) {
        //在主线程中使用MediaPlayer，但预加载操作则放到工作线程去执行
        if (TextUtils.isEmpty(url)) {
            return
        }
        // The MediaPlayer is created once and reused; stop and reset below clear its previous
        // source before the new one is set.
        if (musicPlayer.player == null) {
            musicPlayer.player = MediaPlayer()
            musicPlayer.player!!.setOnErrorListener(MusicPlayerErrorListener(musicPlayer))
        }
        // If stop, reset or setDataSource fails, the error is logged and nothing is prepared, as
        // the player has no source.
        try {
            musicPlayer.stop()
            musicPlayer.reset()
            musicPlayer.player!!.setDataSource(url!!)
        } catch (e: IOException) {
            Logger.e("MusicPlayer -> create failed:", e)
            return
        } catch (e: RuntimeException) {
            Logger.e("MusicPlayer -> create failed:", e)
            return
        }
        // A guide track plays once and starts polling when it completes; sleep music loops with no
        // completion listener and stamps musicStartTime for scheduleSleepMusic.
        if (isGuide) {
            musicPlayer.sourcePath = "guide_sound"
            val completionListener = MediaPlayer.OnCompletionListener {
                Logger.d("引导入睡声音播放结束......")
                scheduleSleepMusic()
            }
            musicPlayer.player!!.setOnCompletionListener(completionListener)
        } else {
            musicPlayer.sourcePath = "sleep_music"
            musicPlayer.setOnCompletionListener(null)
            musicPlayer.player?.isLooping = true
            musicStartTime = System.currentTimeMillis()
        }
        musicPlayer.player!!.prepareAsync()
        musicPlayer.player!!.setOnPreparedListener(preparedListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Polling ends without touching views, then both players are released and the animation is
        // cancelled.
        stopMusic(false)

        musicPlayer.release()
        silentPlayer.release()
        lottie_sleep_help.cancelAnimation()

        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE)

        // The service callback is removed before the connection is unbound, and the local receiver
        // last.
        eegService?.cleanup()
        eegService?.unregisterCallback(eegCallback)
        NordeZaBinder.instance.unbindNordeZaService(this, eegConnection)
        unregisterLocalReceiver(foregroundReceiver)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Consuming the back key keeps a running session from being closed without the stop
        // button's confirmation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        val eegService = eegService
        // shouldLog = false is passed here; onResume uses the default.
        if (eegService != null && eegService.connectIfReady(shouldLog = false)) {
            lifecycleScope.launchSafely(eegService::stopParseWave)
        }
        if (lottie_sleep_help.isVisible) {
            lottie_sleep_help.pauseAnimation()
        }
    }

    override fun onResume() {
        super.onResume()
        val eegService = eegService
        // Without a ready service the Bluetooth icon falls back to its default image.
        if (eegService != null && eegService.connectIfReady()) {
            lifecycleScope.launchSafely(eegService::startParseWave)
        } else {
            iv_bluetooth.setImageResource(R.drawable.image_bluetooth_state_default)
        }
        if (lottie_sleep_help.isVisible) {
            lottie_sleep_help.resumeAnimation()
        }
    }

    /**
     * Hides the intro animation and skip link and reveals the music controls and explanation text.
     */
    fun endSleepAnimation() {
        lottie_sleep_help.visibility = View.GONE
        tv_skip_anim.visibility = View.GONE
        lottie_sleep_help.cancelAnimation()
        fl_music.visibility = View.VISIBLE
        tv_explain.visibility = View.VISIBLE
    }

    /**
     * 状态接口回调成功后的统一处理
     */
    fun onSleepInfo(info: SleepHelpInfo) {
        // Duration "1" or "2" plays looping sleep music from info.url, and each such result stops,
        // resets and re-prepares the track; any other value stops music and polling. Example: "1"
        // then "3" on the next poll plays the track, then stops it with the play icon.
        val duration = info.duration

        if (duration == "1" || duration == "2") {
            playMusic(info.url, isGuide = false)
        } else {
            Logger.d("用户进入睡眠状态，停止播放助眠音乐......")
            stopMusic(true)
        }
    }

    fun submitSleepFeedback(
        elementIds: List<String>,
        dialog: DialogInterface
    ) {
        showLoading(true)
        // Joins the ids with commas, e.g. ["3","7"] becomes "3,7"; reduce needs a non-empty list,
        // which onSubmit ensures before calling.
        val influenceStr = elementIds.reduce { acc, id -> "$acc,$id" }

        (RxHttp.postForm("https://www.sleepaid.example/aid-web/sleepAid/addAidFeedBack")
            .addParam("influence", influenceStr)
            .applyParser(Any::class.java)
            .`as`(RxLife.asOnMain(this)))
            .subscribe(SleepFeedbackCallback(this, dialog))
    }

    /**
     * 未选择反馈元素时结束助眠并提交助眠时间
     */
    fun onFeedbackDismissed(dialog: DialogInterface) {
        // showLoading is called with false here, while the feedback path calls it with true.
        showLoading(false)

        // Stops sleep aid on the EEG service before the session time is submitted.
        lifecycleScope.launch { SleepHelpEegCoroutine(this@SleepHelpActivity).run() }

        // 1. 停止定时器
        stopMusic(false)

        // 2. 提交助眠时间，type=2
        (RxHttp.postForm("https://www.sleepaid.example/aid-web/sleepAid/aidTimeAdd")
            .addParam("type", 2)
            .applyParser(SleepHelpStatus::class.java)
            .`as`(RxLife.asOnMain(this)))
            .subscribe(SleepHelpStatusCallback(this, dialog))
    }

    /**
     * Dismisses the welcome dialog without changing any setting.
     */
    private object DismissListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    private inner class EegCallback : NordeZaCallback {
        override fun onStatus(state: Int) {
            // Status 8 starts wave parsing and the session; status 3 resets the Bluetooth icon and
            // clears keep-screen-on; other values change nothing.
            if (state == 8) {
                // 开始获取脑波并开始助眠
                lifecycleScope.launch {
                    eegService!!.startParseWave()
                }
                startSleepSession()
            } else if (state == 3) {
                iv_bluetooth.setImageResource(R.drawable.image_bluetooth_state_default)
                this@SleepHelpActivity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        }

        override fun onWaveData(waveList: List<Float>) {
            // Only the first value of each batch is plotted, so each list must hold at least one
            // value.
            line_chart.addPoint(waveList[0])
        }

        override fun onBatteryLevel(level: Int) {
            // The range check keeps the index inside the six entries expected in
            // imageResIds.
            if (level in 0..5) {
                iv_bluetooth.setImageResource(AppConfig.imageResIds[level])
            }
        }
    }

    private inner class EegServiceConnection : ServiceConnection {
        override fun onServiceConnected(className: ComponentName?, service: IBinder?) {
            // The binder is expected to be an EegService.EegBinder; the callback is registered
            // before the ready check so later status changes still arrive.
            eegService = (service as EegService.EegBinder).service
            eegService?.registerCallback(eegCallback)
            eegService?.apply {
                if (connectIfReady()) {
                    this@SleepHelpActivity.lifecycleScope.launch {
                        this@SleepHelpActivity.eegService!!.startParseWave()
                    }
                    startSleepSession()
                }
            }
        }

        override fun onServiceDisconnected(className: ComponentName?) {

        }
    }

    private inner class ForegroundReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            // A true setForegroundService extra moves the bound service to the foreground with a
            // notification; anything else, including a missing intent, takes it out of the
            // foreground.
            if (intent?.getBooleanExtra("setForegroundService", false) == true) {
                val service = eegService
                if (service != null) {
                    val intent = Intent(context, SleepHelpActivity::class.java)
                    // The package name doubles as the channel id; channels are only created on API
                    // 26 and later, where they exist.
                    val channelId = service.packageName
                    val content =
                        service.getString(com.dordetro.eeg.R.string.text_app_background_running)
                    val channelName = "EegService"
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        (service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(
                            NotificationChannel(
                                channelId, channelName,
                                NotificationManager.IMPORTANCE_DEFAULT
                            )
                        )
                    }
                    val builder = NotificationCompat.Builder(service, channelId)
                    // Tapping the notification opens this activity again.
                    builder.setContentIntent(PendingIntent.getActivity(service, 0, intent, 0))
                    builder.setContentTitle(content)
                    builder.setContentText(null)
                    val notification = builder.build()
                    service.startForeground(120, notification)
                }
                // The in-sleep toast shows whenever the extra is true, even when no service is
                // bound yet.
                val toast =
                    Toast.makeText(this@SleepHelpActivity, R.string.text_in_sleep, Toast.LENGTH_SHORT)
                toast.show()
            } else {
                // true also removes the notification posted by startForeground.
                eegService?.stopForeground(true)
            }
        }
    }
}
